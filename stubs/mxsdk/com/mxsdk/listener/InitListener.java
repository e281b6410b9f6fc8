/* Stand-in for the XiaoYu channel SDK (see com.mxsdk.KLSDK): init result listener. */
package com.mxsdk.listener;

public interface InitListener {
    void Success(String msg);

    void fail(String msg);
}
