/*
 * Payment adapter whose channel SDK is the XiaoYuSdk singleton, set at construction.
 */
package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.adapter.STSSAggPayAdapter;

public class XiaoYuPay extends STSSAggPayAdapter {
    public XiaoYuPay(Activity act) {
        super(act);
        mChannelSdk = XiaoYuSdk.getInstance();
    }
}
