package com.kwai.core.trace;

/**
 * Reads an Android system property; the default stands where it is unset or unreadable.
 */
public class SystemProperties {

    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
