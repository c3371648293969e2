/*
 * Base for the app's dialogs. onCreate inflates the subclass layout, binds views, stretches the
 * window to full width with a 0.7 dim, then creates the presenter and runs the init hooks; dismiss
 * destroys that presenter.
 */
package com.minovik.answerguess.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.minovik.answerguess.R;

public abstract class BaseDialog<T extends BasePresenter> extends Dialog {

    protected T presenter;

    public Context context;

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's own layout params are dropped and the window
        // attributes set below size the dialog.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);

        Window window = getWindow();
        View view = window.getDecorView();
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);

        presenter = createPresenter();
        initView();
        initData();
        initListener();
    }

    protected abstract T createPresenter();

    public abstract int getLayoutId();

    @Override
    public void dismiss() {
        // Every dismiss destroys the presenter and drops the reference; onCreate is the only place
        // it is created.
        super.dismiss();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }


}
