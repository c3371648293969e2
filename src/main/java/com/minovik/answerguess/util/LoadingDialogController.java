/*
 * Keeps the LoadingDialog shown for one context so that a later call can close it.
 */
package com.minovik.answerguess.util;

import android.content.Context;

import com.minovik.answerguess.ui.dialog.LoadingDialog;

//loading弹窗控制
public class LoadingDialogController {
    private final Context context;
    private LoadingDialog dialog;

    public LoadingDialogController(Context context) {
        this.context = context;
    }

    public void showLoading(String message) {
        dialog = LoadingDialog.create(context)
                .setMessage(message)
                .show();
    }

    /**
     * Closes only the dialog from the latest showLoading; before any showLoading it does nothing.
     */
    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
