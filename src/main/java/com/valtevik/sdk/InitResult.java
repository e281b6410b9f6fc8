/*
 * Carries a channel initialization outcome to STSSAggSdk.onInitResult, which hands it unchanged to
 * the game's STSSAggSdkListener.
 */
package com.valtevik.sdk;

public class InitResult {
    private boolean sdkExit;
    private String extension;

    /**
     * @param sdkExit 渠道是否有自己的退出框
     */
    public InitResult(boolean sdkExit) {
        this.sdkExit = sdkExit;
    }

    public boolean isSDKExit() {
        return sdkExit;
    }

    public String getExtension() {
        return extension;
    }
}
