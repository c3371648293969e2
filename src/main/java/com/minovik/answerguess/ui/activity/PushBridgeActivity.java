/*
 * Entry point for Umeng notification clicks: onCreate starts SplashActivity and then sets its own
 * layout, while onMessage only forwards the received intent to the Umeng base class.
 */
package com.minovik.answerguess.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.minovik.answerguess.R;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * 推送跳转中间层
 */
public class PushBridgeActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SplashActivity.class));
        setContentView(R.layout.activity_push);

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
    }
}
