/*
 * Builds the handler for RxJava retryWhen: each error from the error stream becomes either a delay
 * timer, whose emission makes retryWhen resubscribe to the source, or the same error, which ends
 * the chain.
 */
package com.minovik.answerguess.net;

import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * @desc RxJava的重试请求
 */
public class RetryFunction implements Function {
    private final int maxRetries;
    private final long delayMillis;
    private final String tag; //用于打印log
    private int retryCount;

    @Override
    public Object apply(Object o) throws Exception {
        return createRetryFlow((Observable) o);
    }

    public RetryFunction(String tag, int maxRetries, long delayMillis) {
        this.tag = tag;
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    public RetryFunction(String tag) {
        this(tag, 2, 1000);
    }

    /**
     *
     * @param o 错误事件流，元素继承自Throwable
     */
    public Observable<?> createRetryFlow(final Observable<? extends Throwable> o) {
        return o.flatMap(e -> retryAfterError(e));
    }

    //内部事件流处理
    private ObservableSource retryAfterError(Throwable e) throws Exception {
        // The count lives in the instance and is never reset, so the limit covers every error this
        // instance sees. With the defaults (2 retries, 1000 ms): the first error gives 0<2, waits
        // 1 s and logs 1; the second gives 1<2 and logs 2; the third gives 2<2, so the error
        // passes on.
        if (retryCount++ < maxRetries) {
            XLog.e("Network timeout, will retry %s %s", TextUtils.isEmpty(tag) ? "null" : tag, retryCount);
            XLog.i(e);
            // 延时发射数据
            return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
        } else {
            // 回传错误
            return Observable.error(e);
        }
    }
}
