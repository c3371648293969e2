// Stand-in for the debug cache proxy interceptor (com.c.a.a_2 with builder a_3, names kept as the
// caller uses them). For GET requests a successful response body is saved to the cache; when the
// network call fails with an IOException and a cached body exists, the answer comes from the cache.
package com.c.a;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class a_2 implements Interceptor {

    private static final String TAG = "CacheProxy";

    private final com.c.a.b.a_2 files;
    private final boolean enabled;

    private a_2(a_3 builder) {
        this.files = builder.files;
        this.enabled = builder.enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled || files == null || !"GET".equals(request.method())) {
            return chain.proceed(request);
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            byte[] cached = readQuietly(request);
            if (cached == null) {
                throw e;
            }
            Log.d(TAG, "network failed, answering from cache: " + request.url());
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .header("X-Cache-Proxy", "hit")
                    .body(ResponseBody.create((MediaType) null, cached))
                    .build();
        }

        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            return response;
        }
        MediaType contentType = body.contentType();
        byte[] bytes = body.bytes();
        try {
            files.write(request, bytes);
        } catch (IOException e) {
            Log.w(TAG, "cannot cache " + request.url(), e);
        }
        return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
    }

    private byte[] readQuietly(Request request) {
        try {
            return files.read(request);
        } catch (IOException e) {
            Log.w(TAG, "cannot read cache for " + request.url(), e);
            return null;
        }
    }

    public static class a_3 {

        private com.c.a.b.a_2 files;
        private boolean enabled;

        /** The file namer for cached responses. */
        public a_3 a(com.c.a.b.a_2 files) {
            this.files = files;
            return this;
        }

        public a_3 a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
