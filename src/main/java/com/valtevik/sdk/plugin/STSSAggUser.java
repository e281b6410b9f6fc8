/*
 * Lazily created singleton that forwards login, logout, exit and role data to the channel SDK held
 * by STSSAggSdk. STSSAggSdk must therefore have its channelSdk set before any of these calls.
 */
package com.valtevik.sdk.plugin;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSUserExtraData;

/**
 * 用户插件：登录、注销、退出与角色上报交给渠道SDK
 */
public class STSSAggUser {
    private static STSSAggUser instance;

    public static STSSAggUser getInstance() {
        if (instance == null) {
            instance = new STSSAggUser();
        }
        return instance;
    }

    public void login() {
        STSSAggSdk.getInstance().channelSdk.login();
    }

    public void logout() {
        STSSAggSdk.getInstance().channelSdk.logout();
    }

    public void exit() {
        STSSAggSdk.getInstance().channelSdk.exit();
    }

    public boolean submitExtraData(STSSUserExtraData data) {
        // Returns whatever the channel SDK reports for the submission.
        return STSSAggSdk.getInstance().channelSdk.submitExtraData(data);
    }
}
