/*
 * Central singleton of the aggregate SDK. init builds the channel SDK and pay adapter from class
 * names in SDKParams, wires the channel SDK and starts the update check. Channel results arrive
 * through the on*Result methods and onLogout, which update the shared token and identify state
 * before reaching the game's listener; login data is first sent to STSSLoginVerify. Lifecycle
 * events coming from STSSAggGame fan out to the registered activity callbacks, and onPause and
 * onLogout also stop the online-time timer.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valtevik.sdk.adapter.STSSAggPayAdapter;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.identify.STSSAggIdentifyInfo;
import com.valtevik.sdk.qnInterface.ISTSSAggActivityCallback;
import com.valtevik.sdk.request.STSSLoginVerify;
import com.valtevik.sdk.updata.ApkUpdata;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.ReqResult;
import com.valtevik.sdk.utils.http.RequestParams;
import com.valtevik.sdk.utils.http.RequestTask;
import com.valtevik.sdk.verify.STSSUToken;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聚合SDK核心：创建渠道SDK，分发生命周期，把渠道结果交给游戏的监听。
 */
public class STSSAggSdk {
    private static STSSAggSdk instance;

    /**
     * Package-private so STSSAggApplication can set it during attachBaseContext; null until then.
     */
    Application application;
    /**
     * The activity given to init; used as the context of HTTP requests and returned by getContext.
     */
    private Activity context;
    /**
     * Starts as the no-op base class, so results arriving before the game sets its own listener do
     * not hit a null.
     */
    private STSSAggSdkListener listener = new STSSAggSdkListener();
    /**
     * Copy-on-write so a callback may be added while a lifecycle loop runs; duplicates are kept
     * and called once per registration.
     */
    private final List<ISTSSAggActivityCallback> activityCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper at construction, so runOnMainThread posts there from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public STSSAggChannelSdk channelSdk;
    public STSSAggPayAdapter payAdapter;
    // 登录校验成功后的 token
    public STSSUToken tokenData;
    // 防沉迷信息，登录校验成功后获取
    public STSSAggIdentifyInfo identifyInfo;
    // 正在检查更新；期间的登录请求记在 isLogin，检查完再登录
    public boolean isUpdate;
    public boolean isLogin;

    /**
     * Created lazily on first call; every class of the SDK shares this one instance and its public
     * fields.
     */
    public static STSSAggSdk getInstance() {
        if (instance == null) {
            instance = new STSSAggSdk();
        }
        return instance;
    }

    public void init(Activity act) {
        context = act;
        SDKParams params = STSSConstants.sdkParams;
        try {
            // 渠道SDK与支付适配按配置中的类名创建
            channelSdk = (STSSAggChannelSdk) Class.forName(params.getString("channel_sdk"))
                    .getMethod("getInstance").invoke(null);
            // The pay adapter class needs a public constructor taking an Activity, and receives
            // the same activity.
            payAdapter = (STSSAggPayAdapter) Class.forName(params.getString("channel_pay"))
                    .getConstructor(Activity.class).newInstance(act);
        } catch (Exception e) {
            // On failure init stops here: the channel SDK is not initialized, isUpdate keeps its
            // earlier value (false on the first call) and no update check runs, so
            // STSSAggGame.login goes straight to STSSAggUser.
            STSSAggLog.eLog("STSSAggSdk", "create channel sdk failed: " + e);
            return;
        }
        // The activity and listeners are set before initSDK, so the channel SDK has both when
        // initSDK runs.
        channelSdk.mActivity = act;
        channelSdk.setSDKListener();
        channelSdk.initSDK(act, params);
        // Raised before the update check starts, so a login that arrives during the check is
        // deferred by STSSAggGame.login.
        isUpdate = true;
        ApkUpdata.getInstance().init(act);
    }

    public void setSDKListener(STSSAggSdkListener listener) {
        this.listener = listener;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public STSSUToken getUToken() {
        return tokenData;
    }

    public void setActivityCallback(ISTSSAggActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    /**
     * Returns the value of any SDKParams key, "" when absent; callers pass keys such as
     * qnAgg_url_order.
     */
    public String getURL(String key) {
        return STSSConstants.sdkParams.getString(key);
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public int getGame_id() {
        // Throws NumberFormatException when game_id is absent or not an integer, as
        // SDKParams.getInt parses it.
        return STSSConstants.sdkParams.getGame_id();
    }

    public String getCurrChannel() {
        return STSSConstants.sdkParams.getCurrChannel();
    }

    public String getPacketVersion() {
        return STSSConstants.sdkParams.getString("packet_version");
    }

    public static void dLog(String tag, String msg) {
        STSSAggLog.dLog(tag, msg);
    }

    public static void wLog(String tag, String msg) {
        STSSAggLog.wLog(tag, msg);
    }

    /*************************** 渠道结果 ***************************/

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onInitResult(InitResult result) {
        listener.onInitResult(result);
    }

    public void onLoginResult(Map<String, String> data) {
        // Channel login data does not go to the game directly; it is handed to
        // STSSLoginVerify.auth for verification.
        STSSLoginVerify.auth(data);
    }

    public void onAuthResult(STSSUToken token) {
        // Only a successful token replaces tokenData and starts the identify request; a failed one
        // leaves any earlier token in place but is still passed to the game.
        if (token.isSuc()) {
            tokenData = token;
            requestIdentifyInfo();
        }
        listener.onAuthResult(token);
    }

    public void onLogout() {
        // The timer stops and the token is cleared before the game hears of the logout, so
        // getUToken already returns null inside its onLogout.
        stopTimeCalculation();
        tokenData = null;
        listener.onLogout();
    }

    // 获取防沉迷信息，并开始计算在线时长
    private void requestIdentifyInfo() {
        // Needs tokenData set; onAuthResult assigns it just before calling here.
        Map<String, String> params = HttpParamsUtils.getCommonParams();
        params.put("game_uid", tokenData.getGame_uid());
        // Signed over the sorted params before sign is added, the same way as
        // STSSAggGame.orderAndPay.
        params.put("sign", STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMapByKey(params)));
        new RequestTask(context, new ReqResult() {
            @Override
            public void requestResult(String result) {
                try {
                    // The timer starts only when the response parses and has a data object; on any
                    // failure identifyInfo keeps its earlier value (null at first) and no timer
                    // starts.
                    identifyInfo = new STSSAggIdentifyInfo(new JSONObject(result).getJSONObject("data"));
                    STSSAggTimeCalculation.getInstance().startTimer();
                } catch (Exception e) {
                    STSSAggLog.eLog("STSSAggSdk", "identify info failed: " + e);
                }
            }
        }).execute(new RequestParams(params, getURL("qnAgg_url_identify")));
    }

    private void stopTimeCalculation() {
        // The shared timeStart flag skips the stop when no timer runs; both onLogout and onPause
        // call this.
        if (STSSAggTimeCalculation.timeStart) {
            STSSAggTimeCalculation.getInstance().stopTimer();
        }
    }

    /*************************** 生命周期 ***************************/

    public void onCreate() {
        // Callbacks run in registration order on the caller's thread.
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onCreate();
        }
    }

    public void onStart() {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
        // Stopped after the callbacks run; this class starts the timer only after an identify
        // response, not in onResume.
        stopTimeCalculation();
    }

    public void onStop() {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        for (ISTSSAggActivityCallback callback : activityCallbacks) {
            callback.onBackPressed();
        }
    }
}
