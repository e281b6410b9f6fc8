/*
 * Lazily created singleton. isSupport checks an event name against the comma-separated
 * analytics_events entry of the SDK config; register and login only write debug logs.
 */
package com.valtevik.sdk.plugin;

import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.Arrays;

/**
 * 数据统计插件。统计服务不在本工程内：配置 analytics_events 列出支持的事件，每次上报写入日志。
 */
public class STSSAggAnalytics {
    private static final String TAG = "STSSAggAnalytics";
    private static STSSAggAnalytics instance;

    public static STSSAggAnalytics getInstance() {
        if (instance == null) {
            instance = new STSSAggAnalytics();
        }
        return instance;
    }

    public boolean isSupport(String event) {
        // Matches exactly after splitting on commas, with no trimming. With 'register,login' both
        // names match, but with 'register, login' only 'register' does.
        return Arrays.asList(STSSConstants.sdkParams.getString("analytics_events").split(",")).contains(event);
    }

    // 注册新用户
    public void register(String userId) {
        STSSAggLog.dLog(TAG, "register " + userId);
    }

    // 用户登录
    public void login(String userId) {
        STSSAggLog.dLog(TAG, "login " + userId);
    }
}
