/*
 * Holds process-wide tracing settings that KTracer reads: a maximum nesting depth, a
 * main-thread-only flag and an online flag that turns tracing off. get() rereads two debug.ktrace
 * properties through SystemProperties on every call. A positive depth value replaces the stored
 * one, and each change of the clear flag empties the calling thread's KTracer stack once. inject()
 * enables app tracing in android.os.Trace through reflection, and getMaxTraceDepth() falls back to
 * 12 when no positive depth has been stored.
 */
package com.kwai.core.trace;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class KTraceConfig {

    private static final String TAG = "KTraceConfig";
    private static int sMaxTraceDepth;
    private static boolean isOnline = false;

    private static final class InstanceHolder {
        private static final KTraceConfig INSTANCE = new KTraceConfig();
    }

    /**
     * The hidden setAppTracingAllowed method is looked up and invoked by reflection; any failure,
     * such as the method being absent, is printed and ignored.
     */
    public static void inject() {
        try {
            Class<?> traceClazz = Class.forName("android.os.Trace");
            Method method = traceClazz.getDeclaredMethod("setAppTracingAllowed", boolean.class);
            method.invoke(null, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private KTraceConfig() {
    }

    /**
     * Per-thread memory of the last clear-flag value this thread acted on, so a thread's stack is
     * cleared once per flag change rather than on every get() call.
     */
    private static final ThreadLocal<Boolean> sThreadLocal = ThreadLocal.withInitial(() -> false);

    public static KTraceConfig get() {
        String maxTraceDepth = SystemProperties.get("debug.ktrace.kwai_trace_depth", "-1");
        boolean isClear = Boolean.parseBoolean(SystemProperties.get("debug.ktrace.kwai_trace_clear", "false"));
        if (!TextUtils.isEmpty(maxTraceDepth)) {
            // A non-numeric property value makes parseInt throw out of get(). With the default
            // "-1", or with "0", the previous depth is kept, while "20" stores 20.
            int depth = Integer.parseInt(maxTraceDepth);
            if (depth > 0) {
                sMaxTraceDepth = depth;
            }
        }
        // 清理标志每次切换时清空一次当前线程的方法栈
        if (isClear) {
            Boolean hasClear = sThreadLocal.get();
            // The flag has just turned on for this thread (remembered false, property true), so
            // the stack is cleared and true is remembered.
            if(null != hasClear && !hasClear.booleanValue()) {
                KTracer.clearStack();
                sThreadLocal.set(true);
            }
        }else{
            Boolean hasClear = sThreadLocal.get();
            // The flag has just turned off after being acted on, so the stack is cleared again and
            // the memory is reset to false.
            if(null != hasClear && hasClear.booleanValue()) {
                KTracer.clearStack();
                sThreadLocal.set(false);
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private static boolean sMainThreadOnly;

    public static int getMaxTraceDepth() {
        int result = sMaxTraceDepth;
        // setMaxTraceDepth can store zero or a negative value, so the check is made on each read
        // and 12 is used instead.
        if(sMaxTraceDepth <= 0){
            Log.d(TAG, "sMaxTraceDepth.error:" + sMaxTraceDepth);
            result = 12;
        }
        return result;
    }

    public static boolean isOnline() {
        return isOnline;
    }

    public static void setMaxTraceDepth(int maxTraceDepth) {
        sMaxTraceDepth = maxTraceDepth;
    }

    public static boolean isMainThreadOnly() {
        return sMainThreadOnly;
    }

    public static void setMainThreadOnly(boolean mainThreadOnly) {
        sMainThreadOnly = mainThreadOnly;
    }
}
