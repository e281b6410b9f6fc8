/* Stand-in for the XiaoYu channel SDK (see com.mxsdk.KLSDK): exit dialog result. */
package com.mxsdk.listener;

public interface IKLExitListener {
    void exitSuccess(String msg);

    void fail(String msg);
}
