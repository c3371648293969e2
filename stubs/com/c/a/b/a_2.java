// Stand-in for the debug cache proxy's response file namer (com.c.a.b.a_2, name kept as the caller
// uses it): keys a request by its url and finds, reads and writes its cache file through the store.
package com.c.a.b;

import com.c.a.d.b_2;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;

public class a_2 {

    private final b_2 store;

    public a_2(b_2 store) {
        this.store = store;
    }

    public File fileFor(Request request) {
        return store.fileFor(keyOf(request));
    }

    public byte[] read(Request request) throws IOException {
        return store.read(keyOf(request));
    }

    public void write(Request request, byte[] body) throws IOException {
        store.write(keyOf(request), body);
    }

    private static String keyOf(Request request) {
        return request.url().toString();
    }
}
