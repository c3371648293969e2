// Stand-in for the Xiaomi push channel registrar (org.android.agoo.xiaomi.MiPushRegistar): no-op that logs.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    /**
     * Only logs the id; no push registration happens.
     */
    public static void register(Context context, String appId, String appKey) {
        Log.d("MiPushRegistar", "register " + appId + " (no-op)");
    }
}
