/*
 * Builds the interceptor that ApiClient adds in debug builds: a UrlFileNameGenerator is registered
 * on a c_2 made from the application, wrapped in the other helpers, and passed to the builder with
 * the true flag.
 */
package com.minovik.answerguess.base.api.cache;

import com.c.a.a.c_2;
import com.minovik.common.core.utils.AppUtils;

public class CacheProxyFactory {
    public static com.c.a.a_2 create() {
        UrlFileNameGenerator urlFileNameGenerator = new UrlFileNameGenerator();
        c_2 cacheHelper = new c_2(AppUtils.getApplication());

        cacheHelper.a(urlFileNameGenerator);

        com.c.a.b.a_2 fileNameGenerator = new com.c.a.b.a_2(new com.c.a.d.b_2(cacheHelper));

        return new com.c.a.a_2.a_3()
                .a(fileNameGenerator)
                .a(true)
                .a();
    }
}
