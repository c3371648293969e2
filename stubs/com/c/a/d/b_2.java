// Stand-in for the debug cache proxy's file store (com.c.a.d.b_2, name kept as the caller uses it):
// reads and writes cache files in the helper's directory.
package com.c.a.d;

import com.c.a.a.c_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

public class b_2 {

    private final c_2 helper;

    public b_2(c_2 helper) {
        this.helper = helper;
    }

    public File fileFor(String url) {
        return new File(helper.getCacheDir(), helper.fileNameFor(url));
    }

    /** The cached bytes for the url, or null when nothing is cached. */
    public byte[] read(String url) throws IOException {
        File file = fileFor(url);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Writes through a temporary file, so a reader never sees a half-written entry. */
    public void write(String url, byte[] data) throws IOException {
        File dir = helper.getCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = fileFor(url);
        File tmp = File.createTempFile("entry", ".tmp", dir);
        try {
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot move " + tmp + " to " + target);
            }
        } finally {
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }
}
