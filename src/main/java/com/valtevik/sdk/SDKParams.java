/*
 * Loads the aggregate SDK's properties asset once per instance, in the constructor; a read failure
 * is logged and leaves the set empty. String lookups default to "".
 */
package com.valtevik.sdk;

import android.content.Context;

import com.valtevik.sdk.utils.STSSAggLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * 聚合SDK配置，读取 assets/stss_sdk.properties
 */
public class SDKParams {
    private final Properties properties = new Properties();

    public SDKParams(Context context) {
        try {
            InputStream in = context.getAssets().open("stss_sdk.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            STSSAggLog.eLog("SDKParams", "read sdk config failed: " + e);
        }
    }

    public String getString(String key) {
        return properties.getProperty(key, "");
    }

    public int getInt(String key) {
        // Surrounding spaces are trimmed, so " 1024 " gives 1024; a missing key yields "" and
        // Integer.parseInt throws NumberFormatException.
        return Integer.parseInt(getString(key).trim());
    }

    public int getGame_id() {
        return getInt("game_id");
    }

    public String getCurrChannel() {
        return getString("channel_id");
    }
}
