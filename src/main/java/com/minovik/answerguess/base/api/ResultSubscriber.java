/*
 * Unwraps ResultResponse envelopes from API Observables. A code of 200 or 0 passes data to
 * onSuccess, and any other code toasts the server message and calls the failure hooks. Transport
 * errors reach onThrowable.
 */
package com.minovik.answerguess.base.api;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

import com.minovik.answerguess.model.response.ResultResponse;
import com.minovik.common.core.utils.JsonUtils;
import com.minovik.common.core.utils.toast.core.ToastFactory;

public abstract class ResultSubscriber<T> extends DisposableObserver<ResultResponse<T>> {
    @Override
    public void onNext(ResultResponse<T> response) {
        handleResponse(response);
    }

    /**
     * A null response matches neither branch, so no callback fires. On failure, onFailureData runs
     * before onFailure: for example, code 401 shows msg as a toast, then hands over data, and
     * finally the code.
     */
    public void handleResponse(ResultResponse<T> model) {
        Log.e("pwt", JsonUtils.getInstance().toJson(model));
        boolean status = model != null && (model.code == 200 || model.code == 0);
        if (status) {
            onSuccess(model.data);
        } else if (null != model) {
            Log.d("SubscriberCallBack", String.valueOf(model.msg));
            ToastFactory.show(model.msg);
            handleFailure(model.code, model.data);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        onThrowable(throwable);
    }

    @Override
    public void onComplete() {

    }

    private void handleFailure(int code, T t) {
        onFailureData(t);
        onFailure(code);
    }

    protected abstract void onSuccess(T data);

    protected void onThrowable(Throwable e) {
    }

    protected void onFailure(int code) {
    }

    protected void onFailureData(T data) {

    }
}
