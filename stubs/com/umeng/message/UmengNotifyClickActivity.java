// Stand-in for Umeng push's notification-click activity (com.umeng.message.UmengNotifyClickActivity):
// onCreate hands the launching intent to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
        Log.d("UmengNotifyClick", "message intent " + intent);
    }
}
