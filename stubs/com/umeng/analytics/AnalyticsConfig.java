// Stand-in for Umeng's com.umeng.analytics.AnalyticsConfig: the channel is the one given to
// UMConfigure.init.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class AnalyticsConfig {

    public static String getChannel(Context context) {
        return UMConfigure.getChannel();
    }
}
