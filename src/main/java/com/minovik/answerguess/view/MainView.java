/*
 * Empty view contract used by MainPresenter; it declares no callbacks.
 */
package com.minovik.answerguess.view;

public interface MainView {
}
