/*
 * Installs a global RxJava error handler at attach time, so errors that RxJava cannot deliver
 * elsewhere reach handleRxError instead of RxJava's default handling. handleRxError walks the
 * causal chain of each error, drops it if it is undeliverable, and otherwise logs it and reports
 * it.
 */
package com.minovik.answerguess.startup.init.modules;

import android.content.Context;
import android.util.Log;

import com.elvishew.xlog.XLog;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.minovik.answerguess.startup.init.AppInitializer;
import com.minovik.common.core.utils.AppInfo;
import com.umeng.umcrash.UMCrash;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

public class RxErrorHandlerInit extends AppInitializer {

    @Override
    public void onAttach(Context context) {
        registerRxErrorHandler(context);
    }

    void registerRxErrorHandler(Context context) {
        RxJavaPlugins.setErrorHandler(throwable -> handleRxError(throwable));
    }

    /**
     * Errors with an UndeliverableException anywhere in the causal chain are dropped. All others are logged,
     * counted through AppInfo.onRxError and sent to UMCrash.
     */
    private void handleRxError(Throwable throwable) throws Exception {
        // If the causal chain cannot be built, cause stays null; Log.getStackTraceString then
        // returns an empty string for it.
        Throwable cause = null;
        try {
            // Guava throws IllegalArgumentException when the cause chain loops; the catch below
            // then skips the UndeliverableException check, and the error is still logged.
            List<Throwable> causeList = Throwables.getCausalChain(throwable);
            boolean ignore = Iterables.size(Iterables.filter(causeList, UndeliverableException.class)) > 0;
            if (ignore) {
                return;
            }

            // The last element is the root cause; for example, the chain [RuntimeException,
            // IOException] yields IOException.
            cause = Iterables.getLast(causeList, null);
        } catch (IllegalArgumentException e) {
        }


        XLog.e("rx_java_error: %s", Log.getStackTraceString(throwable));
        XLog.e("rx_java_error, cause is %s", Log.getStackTraceString(cause));
        AppInfo.onRxError();
        throwable.printStackTrace();
        UMCrash.generateCustomLog(throwable, "rx_crash");
    }

}
