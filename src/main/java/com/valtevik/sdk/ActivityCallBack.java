/*
 * Lazily created singleton that passes each activity callback on to STSSAggSdk, whose lifecycle
 * methods then call every registered callback in registration order, duplicates included.
 */
package com.valtevik.sdk;

import com.valtevik.sdk.interfaces.IActivityCallback;

/**
 * 渠道注册 Activity 生命周期回调的入口
 */
public class ActivityCallBack {
    private static ActivityCallBack instance;

    public static ActivityCallBack getInstance() {
        if (instance == null) {
            instance = new ActivityCallBack();
        }
        return instance;
    }

    public void setActivityCallback(IActivityCallback callback) {
        STSSAggSdk.getInstance().setActivityCallback(callback);
    }
}
