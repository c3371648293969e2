/*
 * Empty view contract used by SharePresenter; it declares no callbacks.
 */
package com.minovik.answerguess.view;

public interface ShareView {
}
