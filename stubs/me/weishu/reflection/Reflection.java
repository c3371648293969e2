// Stand-in for the FreeReflection library (me.weishu.reflection.Reflection). There is no hidden-API
// wall under the JVM, so unseal has nothing to do and reports success (0).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
