// Stand-in for LitePal's initializer (org.litepal.a_2, name kept as the caller uses it):
// a(Context) keeps the application context, readable through getContext().
package org.litepal;

import android.content.Context;

public class a_2 {

    private static volatile Context context;

    public static void a(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
