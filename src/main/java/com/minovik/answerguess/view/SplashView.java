/*
 * Callbacks to display a splash ad view or to dismiss the splash.
 */
package com.minovik.answerguess.view;

import android.view.View;

public interface SplashView {
    void showSplashAd(View splashView);
    void hideSplash();
}
