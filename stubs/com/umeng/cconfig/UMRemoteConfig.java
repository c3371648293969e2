// Stand-in for Umeng's remote config (com.umeng.cconfig.UMRemoteConfig). There is no server, so
// nothing is ever fetched: values come from the defaults XML set with setDefaults (parsed lazily
// with the context UMConfigure.init stored) plus any activated fetched values (none).
package com.umeng.cconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class UMRemoteConfig {

    private static final String TAG = "UMRemoteConfig";

    private static final UMRemoteConfig instance = new UMRemoteConfig();

    private RemoteConfigSettings settings;
    private OnConfigStatusChangedListener listener;
    private int defaultsResId;
    private Map<String, String> defaults;
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private UMRemoteConfig() {
    }

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    /**
     * The settings are stored but never read in this stub, so auto-update mode changes nothing,
     * unlike Umeng.
     */
    public synchronized void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Keeps the XML resource id; it is parsed on the first getConfigValue after UMConfigure.init. */
    public synchronized void setDefaults(int xmlResId) {
        defaultsResId = xmlResId;
        defaults = null;
    }

    /**
     * Only onActiveComplete is ever called in this stub, since nothing is fetched; Umeng also
     * calls onFetchComplete after a fetch.
     */
    public synchronized void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    /** Moves fetched values into the active set. */
    public void activeFetchConfig() {
        OnConfigStatusChangedListener l;
        synchronized (this) {
            active.putAll(fetched);
            fetched.clear();
            l = listener;
        }
        if (l != null) {
            l.onActiveComplete();
        }
    }

    public synchronized String getConfigValue(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        Map<String, String> d = loadDefaults();
        return d == null ? null : d.get(key);
    }

    private Map<String, String> loadDefaults() {
        if (defaults != null || defaultsResId == 0) {
            return defaults;
        }
        Context context = UMConfigure.getContext();
        if (context == null) {
            // Not initialised yet: try again on a later call.
            return null;
        }
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(defaultsResId);
            String key = null;
            String value = null;
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("entry".equals(name)) {
                        key = null;
                        value = null;
                    } else if ("key".equals(name)) {
                        key = parser.nextText().trim();
                    } else if ("value".equals(name)) {
                        value = parser.nextText().trim();
                    }
                } else if (type == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        map.put(key, value);
                    }
                }
                type = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read defaults xml " + defaultsResId, e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        defaults = map;
        return defaults;
    }
}
