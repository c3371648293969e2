/*
 * Base for the app's activities. onCreate subscribes the activity to EventBus and reports app
 * start to the push agent. It can make the status bar transparent and add swipe-back. It then
 * creates the presenter, sets the layout, binds views and calls initView, initData and
 * initListener in that order. onDestroy reverses the subscription and destroys the presenter.
 * Every subscribed activity also listens for RxJava exception events and shares one static restart
 * dialog.
 */
package com.minovik.answerguess.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.elvishew.xlog.XLog;
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;
import com.minovik.answerguess.events.RxJavaExceptionEvent;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.StatusBarUtils;
import com.minovik.common.core.utils.activitycontext.ActivityContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    protected T presenter;

    /**
     * Static so that one dialog is shared by all activities. Every live subscribed activity
     * receives the same event, and this reference lets the later ones see the dialog already
     * showing and skip it.
     */
    private static AlertDialog restartDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration works for any subclass because this class declares a @Subscribe method;
        // EventBus rejects a subscriber that has none.
        registerEventBus(this);
        PushAgent.getInstance(this).onAppStart();
        if (isTranslucentStatusBar()) {
            Window window = getWindow();
            // Setting the status bar color needs API 21; below that the window keeps its default
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 取消透明状态栏标志
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 内容布局延伸到状态栏下方
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 设置状态栏为透明
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // Swipe-back is on unless a subclass overrides isSwipeBackEnabled. The edge flag and the
        // shadow resource come from the overridable getters below, and the edge mode is fixed at
        // 1.
        if (isSwipeBackEnabled()) {
            ParallaxBackLayout parallaxBackLayout = com.github.anzewei.parallaxbacklayout.c_2.a(this, true);
            parallaxBackLayout.setEdgeMode(1);
            parallaxBackLayout.setEdgeFlag(getSwipeEdgeFlag());
            parallaxBackLayout.a(getShadowResId(),
                    null);
            parallaxBackLayout.setSlideCallback(new ParallaxBackLayout.b_2() {
                @Override
                public void a(int state) {
                    StatusBarUtils.setLightStatusBar(getWindow());
                }

                @Override
                public void a(float slideOffset) {
                }
            });
        }

        // The presenter is created before the layout and the hooks, so initView, initData and
        // initListener can already use it.
        presenter = createPresenter();
        // A layout id of 0 or less skips setContentView, but ButterKnife.bind still runs.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    protected abstract T createPresenter();

    protected abstract int getLayoutId();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    public boolean isEventBusRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /**
     * The check makes repeated calls harmless, since EventBus throws when the same subscriber
     * registers twice.
     */
    public void registerEventBus(Object subscriber) {
        if (!isEventBusRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (isEventBusRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }

    }

    /**
     * Runs on the main thread. The dialog is attached to the current top activity, not necessarily
     * this one. With no top activity, or while the dialog of an earlier event still shows, nothing
     * is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRxJavaExceptionEvent(RxJavaExceptionEvent event) {
        Activity activity = ActivityContext.getInstance().getCurrentActivity();
        if (activity == null || (restartDialog != null && restartDialog.isShowing())) {
            return;
        }
        XLog.e("展示RxJava异常的问题弹框，引导用户重启");
        restartDialog = new AlertDialog.Builder(activity)
                .setMessage("无法连接服务器，请您检查网络是否正常，或者重新启动软件。")
                .setTitle("连接异常")
                .setPositiveButton("立即重启", (dialog, which) -> killProcess(dialog, which))
                .show();
    }

    /**
     * Reports the kill to Umeng analytics first, then ends the whole process with status 0; the
     * dialog arguments are unused.
     */
    private static void killProcess(DialogInterface dialog, int which) {
        MobclickAgent.onKillProcess(AppUtils.getAppContext());
        System.exit(0);
    }

    /**
     * 返回当前Activity 是否启动侧滑返回关闭Activity 的功能，默认开启。
     * <p>
     * 如果不想启动该功能，请重写此方法
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Activity是否是透明通知栏
     */
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * 侧滑返回的边缘标志
     */
    public int getSwipeEdgeFlag() {
        return 1;
    }

    /**
     * Passed as the first argument when the swipe-back layout is configured in onCreate; the base
     * returns 0.
     */
    public int getShadowResId() {
        return 0;
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }
}
