/*
 * Adds the app's identifying values to the web pages it opens. appendCommonParams puts token,
 * package, version, channel and device id onto a URL's query through buildQuery and encode.
 * appendUserAgent puts package, version and channel into a WebView's user agent.
 */
package com.minovik.answerguess.util;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import com.minovik.answerguess.base.UserManager;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebParamsHelper {
    public static String appendCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(url);
        final int index = url.indexOf('?');
        if (index < 0) {
            builder.append("?");
        } else {
            builder.append("&");
        }

        // LinkedHashMap keeps insertion order, so the parameters always appear in the URL in this
        // order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("packageName", AppInfo.getInstance().getPackageName());
        params.put("versionCode", String.valueOf(AppInfo.getInstance().getVersionCode()));
        params.put("versionName", AppInfo.getInstance().getVersionName());
        params.put("channelName", AppInfo.getInstance().getChannelName());
        params.put("deviceId", DeviceUtils.getDeviceId());

        List<Pair<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new Pair<String, String>(entry.getKey(), entry.getValue()));
        }

        //对参数进行URL编码并拼接
        String joint = buildQuery(list, "UTF-8");
        builder.append(joint);

        return builder.toString();
    }

    /**
     * Converts a list of key/value pairs into a URL query string. This URL query string will
     * have order preserved.
     *
     * @param params a list of key/value pairs to convert into a query string
     * @param charset a charset to use while converting key/value pairs into their string form
     * @return URL query string representing the key/value pairs
     */
    public static String buildQuery(List<Pair<String, String>> params, String charset) {
        StringBuilder query = new StringBuilder();
        // Pairs are joined with & in list order, and a null value becomes empty after "=". For
        // example, [(a, "x y"), (b, null)] gives "a=x+y&b=", because URLEncoder writes spaces as
        // +.
        for (Pair<String, String> param : params) {
            final String name = encode(param.first, charset);
            String value = param.second;
            if (value != null) {
                value = encode(value, charset);
            } else {
                value = "";
            }

            if (query.length() > 0) {
                query.append('&');
            }
            query.append(name).append('=').append(value);
        }
        return query.toString();
    }

    /**
     * Encode text using the given charset or ISO-8859-1 if no charset is provided.
     *
     * @param content string to encode
     * @param charset optional charset to use while encoding this string
     * @return encoded version of the content
     */
    private static String encode(String content, String charset) {
        try {
            return URLEncoder.encode(content,
                    charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // Wrapped in an unchecked exception so that callers need no throws clause. UTF-8,
            // which appendCommonParams uses, is always supported by the JVM.
            throw new IllegalArgumentException(e);
        }
    }

    //给WebView的UserAgent追加应用信息
    public static void appendUserAgent(WebView webView) {
        if (webView == null) {
            return;
        }

        // A null or empty agent is replaced by an empty string before appending. Each call appends
        // to the current agent, so the tokens are added once per call, as in "...
        // packageName/<pkg> versionName/<name> versionCode/<code> channelName/<channel>".
        String userAgent = webView.getSettings().getUserAgentString();
        userAgent = TextUtils.isEmpty(userAgent) ? "" : userAgent;
        userAgent = userAgent + " packageName/" + AppInfo.getInstance().getPackageName();
        userAgent = userAgent + " versionName/" + AppInfo.getInstance().getVersionName();
        userAgent = userAgent + " versionCode/" + AppInfo.getInstance().getVersionCode();
        userAgent = userAgent + " channelName/" + AppInfo.getInstance().getChannelName();

        webView.getSettings().setUserAgentString(userAgent);
    }
}
