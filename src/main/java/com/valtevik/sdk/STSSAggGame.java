/*
 * Static facade the game calls; each method forwards to the STSSAggSdk or STSSAggUser singleton.
 * init must come first, since it creates the channel SDK and pay adapter and starts the update
 * check, and a login made during that check is deferred. Role reports stamp a data type before
 * submitting, and orderAndPay obtains a server order id before handing the params to the pay
 * adapter.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Intent;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.plugin.STSSAggUser;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.ReqResult;
import com.valtevik.sdk.utils.http.RequestParams;
import com.valtevik.sdk.utils.http.RequestTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * 聚合SDK对游戏的接口
 */
public class STSSAggGame {

    /**
     * Replaces the default no-op listener; results delivered before this call went to that default
     * and are dropped.
     */
    public static void setSDKListener(STSSAggSdkListener listener) {
        STSSAggSdk.getInstance().setSDKListener(listener);
    }

    public static void init(Activity activity) {
        STSSAggSdk.getInstance().init(activity);
    }

    public static void login() {
        // 检查更新期间只记下登录请求，更新检查结束后由 ApkUpdata.goToLogin 登录
        if (STSSAggSdk.getInstance().isUpdate) {
            STSSAggSdk.getInstance().isLogin = true;
        } else {
            STSSAggUser.getInstance().login();
        }
    }

    public static void logout() {
        STSSAggUser.getInstance().logout();
    }

    public static void exit() {
        STSSAggUser.getInstance().exit();
    }

    // 创建角色
    public static void roleCreate(STSSUserExtraData data) {
        // Overwrites any dataType the caller set, since STSSUserExtraData keeps one value per key.
        data.setDataType("1");
        STSSAggUser.getInstance().submitExtraData(data);
    }

    // 进入游戏
    public static void roleEnterGame(STSSUserExtraData data) {
        data.setDataType("2");
        STSSAggUser.getInstance().submitExtraData(data);
    }

    // 角色升级
    public static void roleUpdateInfor(STSSUserExtraData data) {
        data.setDataType("3");
        STSSAggUser.getInstance().submitExtraData(data);
    }

    /**
     * 向聚合服务器下单，以返回的订单号调用渠道支付
     */
    public static void orderAndPay(final STSSPayParams params) {
        final STSSAggSdk sdk = STSSAggSdk.getInstance();
        Map<String, String> paramMap = HttpParamsUtils.getCommonParams();
        // Without a verified login token the uid is sent as "".
        paramMap.put("game_uid", sdk.getUToken() == null ? "" : sdk.getUToken().getGame_uid());
        paramMap.put("cp_order_id", params.getCpOrderId());
        paramMap.put("product_id", params.getProductId());
        paramMap.put("price", params.getPrice());
        // The signature is computed over the key-sorted map before the sign field is added, so
        // sign is not part of its own input; a field put after this line would be sent unsigned.
        paramMap.put("sign", STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMapByKey(paramMap)));
        new RequestTask(sdk.getContext(), new ReqResult() {
            @Override
            public void requestResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 1 counts as success; any other code is logged with msg, payment
                    // never starts and the game's listener hears nothing.
                    if (json.getInt("code") != 1) {
                        STSSAggLog.eLog("STSSAggGame", "order failed: " + json.optString("msg"));
                        return;
                    }
                    // The server's order id is written into the caller's own params object, which
                    // then goes to the pay adapter; a missing data object or order_id throws and
                    // lands in the catch below.
                    params.setOrderID(json.getJSONObject("data").getString("order_id"));
                    sdk.payAdapter.pay(params);
                } catch (Exception e) {
                    STSSAggLog.eLog("STSSAggGame", "order failed: " + e);
                }
            }
        }).execute(new RequestParams(paramMap, sdk.getURL("qnAgg_url_order")));
    }

    /*************************** 生命周期 ***************************/

    public static void onCreate() {
        // The game's activity must call these lifecycle methods itself; STSSAggSdk passes each one
        // to every registered activity callback.
        STSSAggSdk.getInstance().onCreate();
    }

    public static void onStart() {
        STSSAggSdk.getInstance().onStart();
    }

    public static void onRestart() {
        STSSAggSdk.getInstance().onRestart();
    }

    public static void onResume() {
        STSSAggSdk.getInstance().onResume();
    }

    /**
     * Besides the callbacks, STSSAggSdk.onPause also stops the online-time timer when it is
     * running.
     */
    public static void onPause() {
        STSSAggSdk.getInstance().onPause();
    }

    public static void onStop() {
        STSSAggSdk.getInstance().onStop();
    }

    public static void onDestroy() {
        STSSAggSdk.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        STSSAggSdk.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        STSSAggSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        STSSAggSdk.getInstance().onBackPressed();
    }
}
