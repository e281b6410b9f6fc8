/*
 * Base for one channel's SDK binding. STSSAggSdk.init obtains the subclass through a static
 * getInstance found by reflection, sets mActivity, then calls setSDKListener before initSDK.
 */
package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;

/**
 * 渠道SDK基类，每个渠道一个实现
 */
public abstract class STSSAggChannelSdk {
    protected static STSSAggChannelSdk instance;
    protected Activity mActivity;

    public abstract void initSDK(Activity act, SDKParams params);

    public abstract void setSDKListener();

    public abstract void login();

    public abstract void pay(STSSPayParams params);

    public abstract void logout();

    public abstract void exit();

    public abstract boolean submitExtraData(STSSUserExtraData data);
}
