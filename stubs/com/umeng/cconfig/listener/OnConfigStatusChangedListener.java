// Stand-in for Umeng's remote config listener (com.umeng.cconfig.listener.OnConfigStatusChangedListener).
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {

    void onFetchComplete();

    void onActiveComplete();
}
