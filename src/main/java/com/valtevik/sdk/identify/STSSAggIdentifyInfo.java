/*
 * Read-only view over a server JSON object. Each getter reads one key with an opt method, so a
 * missing key gives an empty string, a null array or false instead of throwing.
 */
package com.valtevik.sdk.identify;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 防沉迷信息：服务器日期、两个提醒时长（秒）与用户的实名、成年状态
 */
public class STSSAggIdentifyInfo {
    private final JSONObject data;

    public STSSAggIdentifyInfo(JSONObject data) {
        this.data = data;
    }

    public String getDateString() {
        return data.optString("date");
    }

    // [time1, time2]，单位秒
    public JSONArray getJsonArray() {
        // Returns null when 'time' is absent or is not an array, so callers must check before
        // indexing.
        return data.optJSONArray("time");
    }

    public boolean getIsAdult() {
        return data.optBoolean("isAdult");
    }

    /**
     * Reads 'createTime' as a flag in the same way as the other booleans; it is not a timestamp
     * here.
     */
    public boolean getCreateTime() {
        return data.optBoolean("createTime");
    }

    // 防沉迷开关
    public boolean getIsSwitch() {
        return data.optBoolean("isSwitch");
    }

    public boolean isSwitch() {
        return getIsSwitch();
    }

    public boolean getIsAuth() {
        return data.optBoolean("isAuth");
    }

    public boolean getForceAuth() {
        return data.optBoolean("forceAuth");
    }
}
