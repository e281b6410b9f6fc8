/*
 * Application subclass that, as soon as its base context is attached, records itself in
 * STSSAggSdk, loads SDKParams into STSSConstants and builds a listener from the class named by
 * app_listener. Later application events go to that listener when one was created.
 */
package com.valtevik.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.interfaces.IApplicationListener;
import com.valtevik.sdk.utils.STSSAggLog;

/**
 * 聚合SDK的 Application：读取配置，创建渠道的 Application 监听并转发事件。
 */
public class STSSAggApplication extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        STSSAggSdk.getInstance().application = this;
        // Done in attachBaseContext, before onCreate, so the params are ready for everything that
        // starts after the application.
        STSSConstants.sdkParams = new SDKParams(base);
        try {
            // The named class needs a public no-argument constructor and must implement
            // IApplicationListener; any failure, including a missing key, is logged and leaves
            // listener null, and the null checks below then skip forwarding.
            listener = (IApplicationListener) Class.forName(
                    STSSConstants.sdkParams.getString("app_listener")).newInstance();
            listener.onProxyAttachBaseContext(base);
        } catch (Exception e) {
            STSSAggLog.eLog("STSSAggApplication", "create application listener failed: " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }
}
