package com.minovik.common.core.utils;

import com.google.gson.Gson;

/**
 * The app's one shared Gson.
 */
public class JsonUtils {

    public static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
