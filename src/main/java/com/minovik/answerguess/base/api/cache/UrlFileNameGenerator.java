package com.minovik.answerguess.base.api.cache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the cache proxy's files: the MD5 hex of the url, plus the url's file extension when the
 * last path segment has one (e.g. ".json"). Query and fragment are ignored for the extension.
 */
public class UrlFileNameGenerator implements com.c.a.c.a_2 {

    private static final int MAX_EXTENSION_LENGTH = 5;

    @Override
    public String a(String url) {
        String name = md5Hex(url);
        String extension = extensionOf(url);
        return extension == null ? name : name + "." + extension;
    }

    private static String extensionOf(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            int pathStart = path.indexOf('/', schemeEnd + 3);
            if (pathStart < 0) {
                // Only a host: no file name, so no extension.
                return null;
            }
            path = path.substring(pathStart);
        }
        String segment = path.substring(path.lastIndexOf('/') + 1);
        int dot = segment.lastIndexOf('.');
        if (dot < 0 || dot == segment.length() - 1) {
            return null;
        }
        String extension = segment.substring(dot + 1);
        if (extension.length() > MAX_EXTENSION_LENGTH) {
            return null;
        }
        for (int i = 0; i < extension.length(); i++) {
            if (!Character.isLetterOrDigit(extension.charAt(i))) {
                return null;
            }
        }
        return extension;
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
