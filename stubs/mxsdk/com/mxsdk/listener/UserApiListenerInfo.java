/* Stand-in for the XiaoYu channel SDK (see com.mxsdk.KLSDK): account events. */
package com.mxsdk.listener;

public interface UserApiListenerInfo {
    void onLogout(Object data);
}
