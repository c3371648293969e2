/*
 * Base for presenters. It holds the shared ApiService, keeps the view behind a dynamic proxy, and
 * collects RxJava subscriptions in a CompositeDisposable that is created on first use and disposed
 * by destroy.
 */
package com.minovik.answerguess.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.minovik.answerguess.base.api.ApiClient;
import com.minovik.answerguess.base.api.ApiService;

public abstract class BasePresenter<V> {
    protected V view;

    protected ApiService apiService;
    private CompositeDisposable disposables;


    public BasePresenter(V view) {
        this.apiService = ApiClient.getInstance().getService();
        if (view != null) {
            ProxyHandler handler = new ProxyHandler(view);
            // The proxy implements only the interfaces declared directly on the view's own class,
            // so V must be one of them; every call reaches the real view through ProxyHandler.
            Object proxyView = Proxy.newProxyInstance(handler.getClass().getClassLoader(), view.getClass().getInterfaces(), handler);
            this.setView((V) proxyView);
        } else {
            this.setView(null);
        }
    }

    private void setView(V view) {
        this.view = view;
    }

    public void destroy() {
        this.dispose();
    }

    /**
     * The composite is never recreated, so once dispose has run, RxJava disposes any later
     * addition at once.
     */
    public void addDisposable(Disposable disposable) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }

        this.disposables.add(disposable);
    }

    public void dispose() {
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }

    }

    private static class ProxyHandler implements InvocationHandler {
        Object target;

        public ProxyHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Forwards by reflection, so an exception thrown by the view arrives wrapped by
            // Method.invoke. A null target yields null.
            return this.target != null ? method.invoke(this.target, args) : null;
        }
    }

}
