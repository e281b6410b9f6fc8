/*
 * Adapts the aggregation layer's channel calls onto KLSDK. initSDK reads AppId and AppKey from
 * SDKParams and initializes KLSDK, and login and pay pass those same values, so initSDK must run
 * first. login, pay and submitExtraData first check the network and report code 0 through
 * STSSAggSdk.onResult when offline. login turns the returned LoginMessageInfo into a
 * uid/token/time/sessid map for onLoginResult, pay maps STSSPayParams onto PaymentInfo, and
 * submitExtraData maps role data onto RoleData. KLSDK logouts reach STSSAggSdk.onLogout through
 * the listener set in setSDKListener.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.util.Log;

import com.mxsdk.KLSDK;
import com.mxsdk.listener.ApiListenerInfo;
import com.mxsdk.listener.IDdtListener;
import com.mxsdk.listener.IKLExitListener;
import com.mxsdk.listener.InitListener;
import com.mxsdk.listener.UserApiListenerInfo;
import com.mxsdk.model.data.LoginMessageInfo;
import com.mxsdk.model.data.PaymentInfo;
import com.mxsdk.model.data.RoleData;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 小鱼渠道SDK接入实现
 *
 */
public class XiaoYuSdk extends STSSAggChannelSdk {

    private static final String TAG = "XiaoYu sdk";

    /**
     * Zero and null until initSDK reads them from params.
     */
    private int mAppId;
    private String mAppKey;

    /**
     * Lazily creates the singleton in the inherited instance field and returns it as the base
     * type.
     */
    public static STSSAggChannelSdk getInstance() {
        if (instance == null) {
            instance = new XiaoYuSdk();
        }
        return instance;
    }

    @Override
    public void initSDK(Activity act, SDKParams params) {
        STSSAggLog.wLog(TAG, "initSDK();");
        KLSDK.getInstance().openLog(mActivity, true);
        KLSDK.getInstance().onCreate(act);

        // Must be read before initInterface, which receives both values.
        mAppId = params.getInt("AppId");
        mAppKey = params.getString("AppKey");

        KLSDK.getInstance().initInterface(mActivity, mAppId, mAppKey, new InitListener() {
            @Override
            public void Success(String msg) {
                // onResult codes here: 1 init success, 2 init failure, 4 login success, 0 no
                // network, 8 logout.
                STSSAggSdk.getInstance().onResult(1, "XiaoYu sdk init success");
                InitResult initResult = new InitResult(false);
                STSSAggSdk.getInstance().onInitResult(initResult);
            }

            @Override
            public void fail(String msg) {
                // Failure is reported on the UI thread. Success is reported on whichever thread
                // the listener calls back on.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        STSSAggSdk.getInstance().onResult(2, "XiaoYu sdk init fail");
                    }
                });
            }
        });
    }

    @Override
    public void setSDKListener() {
        KLSDK.getInstance().setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object data) {
                Log.i(TAG, "finishProcess: 账号注销成功");
                // Code 8 is reported before onLogout runs.
                STSSAggSdk.getInstance().onResult(8, "XiaoYu sdk logout success");
                STSSAggSdk.getInstance().onLogout();
                STSSAggLog.wLog(TAG, "XiaoYu sdk logout success");
            }
        });
    }

    @Override
    public void login(){
        STSSAggLog.wLog(TAG, "login start");
        // When offline, KLSDK login is never started and only code 0 is reported.
        if(!SDKTools.isNetworkAvailable(mActivity)){
            Log.e(TAG, "请检查当前的网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        KLSDK.getInstance().login(mActivity, mAppId,mAppKey, new IDdtListener<LoginMessageInfo>() {
            @Override
            public void onSuccess(LoginMessageInfo info) {
                // A null info reports nothing, so neither code 4 nor onLoginResult fires.
                if (info != null) {
                    STSSAggSdk.getInstance().onResult(4, "XiaoYu sdk login success");
                    // Anonymous HashMap subclass filled by an instance initializer; it reads the
                    // info parameter from the enclosing scope.
                    Map<String, String> data=new HashMap<String, String>(){{
                        put("uid",info.getUid());
                        put("token",info.getGametoken());
                        put("time",info.getTime());
                        put("sessid",info.getSessid());
                    }};
                    STSSAggSdk.getInstance().onLoginResult(data);
                }
            }
        });
    }


    @Override
    public void pay(STSSPayParams params) {
        STSSAggLog.wLog("pay start", "原始参数：" + params.toString());
        if(!SDKTools.isNetworkAvailable(mActivity)){
            STSSAggLog.eLog(TAG, "请检查当前的网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        PaymentInfo info = new PaymentInfo();
        info.setAppid(mAppId);
        info.setAppKey(mAppKey);
        info.setAgent("");
        info.setAmount(params.getPrice());
        // The order id doubles as both the bill number and the extra info.
        info.setBillno(params.getOrderID());
        info.setExtrainfo(params.getOrderID());
        info.setSubject(params.getProductDesc());
        info.setIstest("0");
        info.setRoleid(params.getRoleId());
        info.setRolename(params.getRoleName());
        info.setRolelevel(params.getRoleLevel());
        info.setServerid(params.getServerId());
        info.setUid("");
        // The success callback only delegates to super, so no payment result reaches STSSAggSdk
        // from here.
        KLSDK.getInstance().payment(mActivity, info, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
            }
        });
    }

    @Override
    public void logout() {
        // Logout maps to KLSDK's account switch. STSSAggSdk.onLogout is reached only through the
        // user listener set in setSDKListener.
        KLSDK.getInstance().switchAccount();
    }

    @Override
    public void exit() {
        KLSDK.getInstance().exit(mActivity, new IKLExitListener() {
            @Override
            public void exitSuccess(String s) {
                // A successful exit ends the process. On failure nothing happens and the app keeps
                // running.
                System.exit(0);
            }

            @Override
            public void fail(String s) {

            }
        });
    }

    @Override
    public boolean submitExtraData(STSSUserExtraData data) {
        STSSAggLog.wLog("submitExtraData()", data.toString());
        if(!SDKTools.isNetworkAvailable(mActivity)){
            STSSAggLog.eLog(TAG, "请检查当前网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            // Returns true even when offline, so the return value does not show whether data was
            // sent.
            return true;
        }
        RoleData role = new RoleData();
        String scene = "";
        // Switching on a String throws NullPointerException for a null type. Any type other than
        // "1", "2" or "3" leaves scene empty, and the data is still sent.
        switch (data.getDataType()) {//判断用户上传类型
            case "1"://创建角色
                scene = "createRole";
                break;
            case "2"://进入服务器
                scene = "enterServer";
                break;
            case "3"://角色升级
                scene = "levelUp";
                break;
        }
        role.setScene_Id(scene);
        role.setRoleid(data.getRoleID()); // 设置角色ID
        role.setRolename(data.getRoleName()); // 角色名称
        role.setRolelevel(data.getRoleLevel()); //设置角色等级
        role.setZoneid(data.getServerID()); //设置服务器ID
        role.setZonename(data.getServerName()); //设置服务器名称
        role.setBalance(data.getBalance()); //设置角色游戏币数量
        role.setVip(data.getVipLv()); //设置vip等级
        role.setPartyname(data.getPartyName()); //游戏公会
        role.setRolectime(data.getCreateTime()); //角色创建时间
        role.setRolelevelmtime(data.getUpdateTime()); //角色等级升级的时间
        KLSDK.getInstance().setExtData(mActivity, role);
        return true;
    }
}
