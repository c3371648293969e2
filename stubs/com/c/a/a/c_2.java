// Stand-in for the debug cache proxy's cache helper (com.c.a.a.c_2, name kept as the caller uses it):
// knows the cache directory (context.getCacheDir()/proxy_cache) and the file-name generator.
package com.c.a.a;

import android.content.Context;

import java.io.File;

public class c_2 {

    private static final String DIR_NAME = "proxy_cache";

    private final Context context;
    private com.c.a.c.a_2 nameGenerator;

    public c_2(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Sets the generator that names cache files after request urls. */
    public void a(com.c.a.c.a_2 nameGenerator) {
        this.nameGenerator = nameGenerator;
    }

    public File getCacheDir() {
        return new File(context.getCacheDir(), DIR_NAME);
    }

    /** The file name for the url; without a generator, the hex hash of the url. */
    public String fileNameFor(String url) {
        com.c.a.c.a_2 generator = nameGenerator;
        if (generator != null) {
            return generator.a(url);
        }
        return Integer.toHexString(url.hashCode());
    }
}
