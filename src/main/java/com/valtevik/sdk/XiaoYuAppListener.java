/*
 * Once the base context attaches, registers an IActivityCallback with ActivityCallBack that
 * forwards host activity lifecycle events to KLSDK. Forwards that need an activity take the
 * current one from STSSAggSdk.getContext and are skipped while it is null. Configuration and
 * permission results are forwarded unconditionally, onCreate only logs, and back presses are
 * dropped. The two other proxy hooks do nothing.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.mxsdk.KLSDK;
import com.valtevik.sdk.interfaces.IActivityCallback;
import com.valtevik.sdk.interfaces.IApplicationListener;
import com.valtevik.sdk.utils.STSSAggLog;

public class XiaoYuAppListener implements IApplicationListener {

    private static final String TAG = "XiaoYu sdk";
    /**
     * Nothing happens at proxy creation; all wiring is done in onProxyAttachBaseContext.
     */
    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        //将Activity生命周期转发给KLSDK
        ActivityCallBack.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The callback receives no activity, so each forward looks up the current one. A
                // null context means the event is not passed on.
                Activity mActivity = STSSAggSdk.getInstance().getContext();
                if (mActivity != null) {
                    STSSAggLog.wLog(TAG, "XiaoYu sdk onActivityResult");
                    KLSDK.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
                }
            }

            @Override
            public void onCreate() {
                // KLSDK.onCreate is not called here; XiaoYuSdk.initSDK calls it with the activity
                // it is given.
                STSSAggLog.wLog(TAG, "XiaoYu sdk onCreate");
            }

            @Override
            public void onStart() {
                Activity mActivity = STSSAggSdk.getInstance().getContext();
                if (mActivity != null) {
                    STSSAggLog.wLog(TAG, "XiaoYu sdk onStart");
                    KLSDK.getInstance().onStart(mActivity);
                }
            }

            @Override
            public void onPause() {
                Activity mActivity = STSSAggSdk.getInstance().getContext();
                if (mActivity != null) {
                    STSSAggLog.wLog(TAG, "XiaoYu sdk onPause");
                    KLSDK.getInstance().onPause(mActivity);
                }
            }

            @Override
            public void onResume() {
                Activity mActivity = STSSAggSdk.getInstance().getContext();
                if (mActivity != null) {
                    STSSAggLog.wLog(TAG, "XiaoYu sdk onResume");
                    KLSDK.getInstance().onResume(mActivity);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
                Activity mActivity = STSSAggSdk.getInstance().getContext();
                if (mActivity != null) {
                    STSSAggLog.wLog(TAG, "XiaoYu sdk onNewIntent");
                    // KLSDK.onNewIntent takes only the intent, so the activity serves only as the
                    // null guard.
                    KLSDK.getInstance().onNewIntent(intent);
                }
            }

            @Override
            public void onStop() {
                Activity mActivity = STSSAggSdk.getInstance().getContext();
                if (mActivity != null) {
                    STSSAggLog.wLog(TAG, "XiaoYu sdk onStop");
                    KLSDK.getInstance().onStop(mActivity);
                }
            }

            @Override
            public void onDestroy() {
                Activity mActivity = STSSAggSdk.getInstance().getContext();
                if (mActivity != null) {
                    STSSAggLog.wLog(TAG, "XiaoYu sdk onDestroy");
                    KLSDK.getInstance().onDestroy(mActivity);
                }
            }

            @Override
            public void onRestart() {
                Activity mActivity = STSSAggSdk.getInstance().getContext();
                if (mActivity != null) {
                    STSSAggLog.wLog(TAG, "XiaoYu sdk onRestart");
                    KLSDK.getInstance().onRestart(mActivity);
                }
            }

            // Left empty, so back presses never reach KLSDK.
            @Override
            public void onBackPressed() {

            }

            // Forwarded without the null check, since this KLSDK call takes no activity.
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                STSSAggLog.wLog(TAG, "XiaoYu sdk onConfigurationChanged");
                KLSDK.getInstance().onConfigurationChanged(newConfig);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Passed straight through with no logging or activity check.
                KLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Ignored here; configuration changes reach KLSDK through the activity callback's
     * onConfigurationChanged instead.
     */
    @Override
    public void onProxyConfigurationChanged(Configuration config){}
}
