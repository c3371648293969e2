/*
 * Presenter bound to a MainView with no behavior beyond the base constructor.
 */
package com.minovik.answerguess.presenter;

import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.view.MainView;

public class MainPresenter extends BasePresenter<MainView> {

    public MainPresenter(MainView view) {
        super(view);
    }

}
