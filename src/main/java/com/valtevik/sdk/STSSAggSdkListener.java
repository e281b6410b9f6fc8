/*
 * Default no-op receiver of aggregate SDK results; the game subclasses it, overrides what it needs
 * and passes it to STSSAggGame.setSDKListener.
 */
package com.valtevik.sdk;

import com.valtevik.sdk.verify.STSSUToken;

/**
 * 聚合SDK事件监听，游戏按需重写
 */
public class STSSAggSdkListener {
    public void onAuthResult(STSSUToken authResult) {
    }

    public void onExitResult() {
    }

    public void onInitResult(InitResult initResult) {
    }

    public void onLogout() {
    }

    public void onPayResult(PayResult payResult) {
    }

    public void onResult(int flag, String msg) {
    }
}
