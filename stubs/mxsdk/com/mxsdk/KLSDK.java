/*
 * Stand-in for the XiaoYu channel's own login and billing SDK (com.mxsdk), which is not part of
 * this project. It is compiled with the app so that the channel code runs: init succeeds for a set
 * AppId/AppKey, login answers a user made from its inputs, payment always stays unpaid, switching
 * account logs the user out, exit asks with a dialog. Each call is logged under the tag "KLSDK".
 */
package com.mxsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.mxsdk.listener.ApiListenerInfo;
import com.mxsdk.listener.IDdtListener;
import com.mxsdk.listener.IKLExitListener;
import com.mxsdk.listener.InitListener;
import com.mxsdk.listener.UserApiListenerInfo;
import com.mxsdk.model.data.LoginMessageInfo;
import com.mxsdk.model.data.PaymentInfo;
import com.mxsdk.model.data.RoleData;

import java.util.Arrays;
import java.util.UUID;

public class KLSDK {
    private static final String TAG = "KLSDK";
    private static KLSDK instance;
    private UserApiListenerInfo userListener;

    public static KLSDK getInstance() {
        if (instance == null) {
            instance = new KLSDK();
        }
        return instance;
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    public void openLog(Activity activity, boolean open) {
        log("openLog " + open);
    }

    public void initInterface(Activity activity, int appId, String appKey, InitListener listener) {
        log("initInterface appId=" + appId);
        if (appId > 0 && appKey != null && !appKey.isEmpty()) {
            listener.Success("init success");
        } else {
            listener.fail("AppId or AppKey not set");
        }
    }

    public void setUserListener(UserApiListenerInfo listener) {
        userListener = listener;
    }

    public void login(Activity activity, int appId, String appKey, IDdtListener<LoginMessageInfo> listener) {
        String uid = "xy" + appId;
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        log("login uid=" + uid);
        listener.onSuccess(new LoginMessageInfo(uid, Integer.toHexString((uid + appKey + time).hashCode()),
                time, UUID.randomUUID().toString()));
    }

    public void payment(Activity activity, PaymentInfo info, ApiListenerInfo listener) {
        log("payment " + info + " unpaid");
    }

    public void switchAccount() {
        log("switchAccount");
        if (userListener != null) {
            userListener.onLogout(null);
        }
    }

    public void exit(Activity activity, final IKLExitListener listener) {
        log("exit");
        new AlertDialog.Builder(activity).setMessage("确定退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exitSuccess("exit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.fail("cancel");
                    }
                }).show();
    }

    public void setExtData(Activity activity, RoleData role) {
        log("setExtData " + role);
    }

    public void onCreate(Activity activity) {
        log("onCreate");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration config) {
        log("onConfigurationChanged");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
