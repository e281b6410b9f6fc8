/* Stand-in for the XiaoYu channel SDK (see com.mxsdk.KLSDK): payment result listener. */
package com.mxsdk.listener;

public class ApiListenerInfo {
    public void onSuccess(Object data) {
    }
}
