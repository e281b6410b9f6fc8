/*
 * Sends a channel login result to the aggregation server for verification and turns the reply into
 * an STSSUToken passed to STSSAggSdk.onAuthResult. auth builds a signed request and runs it as a
 * RequestTask. The task's callback moves to the main thread and calls parseAuthResult, which also
 * reports register and login events to STSSAggAnalytics before building the token. Every failure
 * delivers a token made with the no-argument constructor, except an empty input map, which
 * delivers nothing.
 */
package com.valtevik.sdk.request;

import android.text.TextUtils;
import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.plugin.STSSAggAnalytics;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.ReqResult;
import com.valtevik.sdk.utils.http.RequestParams;
import com.valtevik.sdk.utils.http.RequestTask;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户校验服务
 */

public class STSSLoginVerify {

    public static void auth(Map<String, String> loginResultMap) {
        try {
            // A null or empty map returns with no callback at all, so onAuthResult is never called
            // for it.
            if (null == loginResultMap || loginResultMap.size() <= 0){
                return;
            }
            // The whole channel login map is serialized once, and the same string is both signed
            // and sent as extension, so both sides hash identical text.
            String extension = STSSAggJsonUtils.map2string(loginResultMap);
            String device = SDKTools.getDeviceInfor();
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("game_id",STSSConstants.sdkParams.getGame_id()+"");
            paramMap.put("channel_id", STSSConstants.sdkParams.getCurrChannel());
            paramMap.put("imei", SDKTools.getIMEI(STSSAggSdk.getInstance().getContext()));
            paramMap.put("device", device);
            paramMap.put("os", "1");
            paramMap.put("channel_uid", loginResultMap.get("uid"));
            paramMap.put("extension", extension);
            // Keys are sorted before hashing so the signature does not depend on HashMap iteration
            // order.
            paramMap = STSSAggJsonUtils.sortMapByKey(paramMap);
            String sign = STSSAggJsonUtils.reqDataMD5(paramMap);
            // The sign covers game_id, channel_id, imei, device, os, channel_uid and extension,
            // while the map actually sent is the common parameters plus the four fields added
            // below.
            Map<String, String> params = HttpParamsUtils.getCommonParams();
            params.put("channel_uid",loginResultMap.get("uid"));
            params.put("sign",  sign);
            params.put("extension",extension);
            params.put("device",device);
            STSSAggLog.dLog("STSSAggSdk","Login request params is "+ params.toString());
            RequestParams qnParams = new RequestParams(params, STSSAggSdk.getInstance().getURL("qnAgg_url_auth"));
            RequestTask request = new RequestTask(STSSAggSdk.getInstance().getContext(), new ReqResult() {
                @Override
                public void requestResult(final String result) {
                    // Parsing and delivery are posted to the main thread, so for network replies
                    // onAuthResult always runs there.
                    STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            STSSAggSdk.getInstance().onAuthResult(parseAuthResult(result));
                        }
                    });
                }
            });
            request.execute(qnParams);
        } catch (Exception e) {
            // An exception while building or starting the request still reports a default token,
            // but on the calling thread rather than through runOnMainThread.
            e.printStackTrace();
            STSSAggSdk.getInstance().onAuthResult(new STSSUToken());
        }
    }

    /**
     * Only code 1 with a data object holding id, game_uid, channel_uid, token and extension yields
     * a filled token; any other reply yields a default one.
     */
    private static STSSUToken parseAuthResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return new STSSUToken();
        }
        try {
            JSONObject json = new JSONObject(result);
            int state = json.getInt("code");
            if (state != 1) {
                // A non-1 reply must also carry msg; if it is absent, getString throws and the
                // catch below returns the default token without showing a Toast.
                STSSAggLog.eLog("STSSAggSdk","auth failed. the state is " + state + ", msg is "+json.getString("msg"));
                final String msg = json.getString("msg");
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(STSSAggSdk.getInstance().getContext(), "登录失败---->" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
                return new STSSUToken();
            }
            // Register is reported only when isRegister is the string "1" and the plugin supports
            // it. Login is reported for every successful reply the plugin supports. Both use the
            // server id and are sent before the token fields are read.
            JSONObject jsonData = json.getJSONObject("data");
            /** 注册新用户 start */
            if (jsonData.has("isRegister") && jsonData.getString("isRegister").equals("1") && STSSAggAnalytics.getInstance().isSupport("register")) {
                STSSAggAnalytics.getInstance().register(jsonData.getString("id"));
            }
            /** 注册新用户 end */
            /** 上报用户登录系统 start */
            if (STSSAggAnalytics.getInstance().isSupport("login")) {
                STSSAggAnalytics.getInstance().login(jsonData.getString("id"));
            }
            /** 上报用户登录系统 end */
            return new STSSUToken(jsonData.getString("game_uid"),
                    jsonData.getString("channel_uid"),
                    jsonData.getString("token"),
                    jsonData.getString("extension"));
        } catch (JSONException e) {
            STSSAggLog.eLog("STSSAggSdk", "抛了个异常");
            e.printStackTrace();
        }
        return new STSSUToken();
    }

}
