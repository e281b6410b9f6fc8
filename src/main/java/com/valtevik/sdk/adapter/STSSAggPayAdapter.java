/*
 * Hands a payment to the channel SDK. STSSAggSdk.init creates the subclass by reflection with its
 * Activity constructor, so a subclass must keep that public constructor.
 */
package com.valtevik.sdk.adapter;

import android.app.Activity;

import com.valtevik.sdk.STSSAggChannelSdk;
import com.valtevik.sdk.bean.STSSPayParams;

/**
 * 支付适配：交给渠道SDK支付
 */
public class STSSAggPayAdapter {
    protected Activity mActivity;
    protected STSSAggChannelSdk mChannelSdk;

    public STSSAggPayAdapter(Activity act) {
        mActivity = act;
    }

    public void pay(STSSPayParams params) {
        mChannelSdk.pay(params);
    }
}
