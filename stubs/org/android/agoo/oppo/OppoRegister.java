// Stand-in for the Oppo push channel registrar (org.android.agoo.oppo.OppoRegister): no-op that logs.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    /**
     * Only logs the key; the secret is ignored and nothing registers.
     */
    public static void register(Context context, String appKey, String appSecret) {
        Log.d("OppoRegister", "register " + appKey + " (no-op)");
    }
}
