// Stand-in for Umeng push (com.umeng.message.PushAgent). There is no push server: register answers
// onSuccess on the main looper with a device token derived from the package name.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {

    private static volatile PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            synchronized (PushAgent.class) {
                if (instance == null) {
                    instance = new PushAgent(context);
                }
            }
        }
        return instance;
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start");
    }

    /**
     * Always answers onSuccess, with the same token for a given package, in this stub; onFailure
     * is never called.
     */
    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        String packageName = context.getPackageName();
        final String token = UUID.nameUUIDFromBytes(
                String.valueOf(packageName).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }
}
