/*
 * Reads channel settings from a properties asset on first use and caches them for the process, and
 * holds a string the game supplies as init data. Every lookup returns "" for a missing key.
 */
package com.caldario.issue;

import android.util.Log;

import com.caldario.and.ActManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * 插件配置：读取 assets/caldario.properties，初始化数据由游戏经 reserve 传入。
 */
public class CfgHelper {
    static Properties config;
    private static String initData = "";

    public static String getConfig(String key) {
        // Loaded once, lazily; the activity must already be set in ActManager, otherwise the
        // exception is caught and an empty Properties is cached, so every later key also returns
        // "".
        if (config == null) {
            Properties properties = new Properties();
            try {
                InputStream in = ActManager.getActivity().getAssets().open("caldario.properties");
                properties.load(in);
                in.close();
            } catch (Exception e) {
                Log.e("CfgHelper", "read config failed: " + e);
            }
            config = properties;
        }
        return config.getProperty(key, "");
    }

    public static String getChannelID() {
        return getConfig("channelID");
    }

    public static String getAgentID() {
        return getConfig("agentID");
    }

    public static String getChannelInitUrl() {
        return getConfig("initUrl");
    }

    public static String getInitData() {
        return initData;
    }

    public static void setInitData(String data) {
        initData = data;
    }
}
