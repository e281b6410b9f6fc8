/*
 * Game-side receiver for channel events: initialization, login, logout, payment, reserve data and
 * exit.
 */
package com.caldario.issue;

/**
 * 渠道事件监听，由游戏实现
 */
public interface WGChannelListener {
    void onInitialized(boolean isSuccess);

    void onLogin(String data);

    void onLogout();

    void onPayCallback(boolean isSuccess, String data);

    void onReserve(String data);

    void onExit();
}
