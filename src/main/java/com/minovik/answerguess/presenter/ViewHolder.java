/*
 * Lazy singleton holding one shared AccountView slot that setView overwrites.
 */
package com.minovik.answerguess.presenter;

import com.minovik.answerguess.view.AccountView;

public class ViewHolder {

    private AccountView view;

    private ViewHolder() { }

    public static ViewHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loaded on the first getInstance call, so creation is lazy and guarded by JVM class
     * initialization.
     */
    private static class SingletonHolder {
        private static final ViewHolder INSTANCE = new ViewHolder();
    }

    public AccountView getView() {
        return view;
    }

    public void setView(AccountView view) {
        this.view = view;
    }
}
