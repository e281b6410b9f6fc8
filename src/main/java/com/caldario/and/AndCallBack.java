/*
 * Single-method callback that reports a success flag together with a string payload.
 */
package com.caldario.and;

/**
 * 原生插件回调
 */
public interface AndCallBack {
    void onCallback(boolean result, String data);
}
