// Stand-in for the Huawei push channel registrar (org.android.agoo.huawei.HuaWeiRegister): no-op that logs.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {

    /**
     * Only logs; nothing registers with the vendor push channel.
     */
    public static void register(Application application) {
        Log.d("HuaWeiRegister", "register (no-op)");
    }
}
