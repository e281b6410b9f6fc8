/* Stand-in for the XiaoYu channel SDK (see com.mxsdk.KLSDK): login result listener. */
package com.mxsdk.listener;

public interface IDdtListener<T> {
    void onSuccess(T info);
}
