/*
 * Hooks a channel implements to receive the host Application's create, attachBaseContext and
 * configuration-change events.
 */
package com.valtevik.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道的 Application 监听，由 STSSAggApplication 按配置创建
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
