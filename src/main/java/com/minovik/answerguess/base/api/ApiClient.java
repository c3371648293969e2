/*
 * Builds one shared Retrofit service for the app's HTTP API. The constructor assembles an OkHttp
 * client whose interceptors rewrite each request URL with common parameters, optionally route it
 * through a debug-only interceptor, and log full bodies. It then plugs that client into Retrofit
 * with scalar and Gson converters and an RxJava2 call adapter. Callers reach the endpoints through
 * getInstance().getService().
 */
package com.minovik.answerguess.base.api;

import android.content.Context;
import android.net.Uri;

import com.minovik.answerguess.base.api.cache.CacheProxyFactory;
import com.minovik.answerguess.util.WebParamsHelper;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    private static ApiClient instance;
    // Not added to the client builder
    private final Interceptor entriesInterceptor = chain -> rewriteEntriesUrl(chain);
    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;
    private final ApiService service;


    /**
     * Lazily creates the client on the first call; later calls return the same instance and its
     * single ApiService.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiClient() {
        Context context = AppUtils.getApplication();
        // 指定缓存路径,缓存大小10Mb
        Cache cache = new Cache(new File(context.getCacheDir(), "responses"), 10 * 1024 * 1024);

        // Application interceptors run in the order they are added, and mapRequestUrl is added
        // first. The debug interceptor and the logger therefore both see the URL after the common
        // parameters are appended. The response cache is 10 * 1024 * 1024 = 10,485,760 bytes, kept
        // in the responses folder of the cache dir.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(chain -> mapRequestUrl(chain))
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        if (AppInfo.isDebug()) {
            builder.addInterceptor(CacheProxyFactory.create());
        }

        // 根据环境，配置日志输出
        if (AppInfo.isLogEnabled()) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logger);
        }

        okHttpClient = builder.build();

        // The base URL comes from the minovik.api.base_url system property, falling back to the
        // built-in address. ApiService paths such as user/info/ resolve against it, so any
        // override must end in a slash. Retrofit tries converters in the order added: String and
        // primitive types go to the scalars converter and everything else to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("minovik.api.base_url", "http://203.0.113.10:8003/api/v1/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        service = retrofit.create(ApiService.class);
    }

    private static Response rewriteEntriesUrl(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (request == null) return chain.proceed(null);
        HttpUrl httpUrl = request.url();
        if (httpUrl == null) return chain.proceed(null);
        Uri uri = Uri.parse(httpUrl.toString());
        if (uri == null) return chain.proceed(null);
        if (uri.getPath().equals("/api/v1/entries/")) {
            return chain.proceed(
                    chain.request()
                            .newBuilder()
                            .url("http://a.zt.example/api/entries")
                            .build()
            );
        }
        return chain.proceed(request);
    }

    /**
     * Replaces every request's URL with the one WebParamsHelper returns for it. newBuilder keeps
     * the method, headers and body, so only the URL changes before the chain proceeds.
     */
    private static Response mapRequestUrl(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = WebParamsHelper.appendCommonParams(request.url().toString());
        return chain.proceed(request.newBuilder().url(url).build());
    }

    public ApiService getService() {
        return service;
    }
}
