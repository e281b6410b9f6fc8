/*
 * Fallback agent that answers each request at once through the base class's trigger methods:
 * initialization succeeds, login echoes the caller's json back, and logout reports completion.
 */
package com.caldario.issue;

/**
 * 未配置渠道代理时的默认代理：没有渠道可登录或支付。
 */
class DefaultWGChannelAgent extends WGChannelAgent {

    @Override
    public void initialize() {
        triggerInitializedEvent(true);
    }

    @Override
    public void login(String userInfoJson) {
        triggerLoginEvent(userInfoJson);
    }

    @Override
    public void pay(String userInfoJson, String publicPayLoad, String tableId, double nPrice) {
        // No channel to pay through: the order stays unpaid.
        triggerPayEvent(false, publicPayLoad, tableId, null);
    }

    @Override
    public void logout(String userInfoData) {
        triggerLogoutEvent();
    }
}
