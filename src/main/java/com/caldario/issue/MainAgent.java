/*
 * Connects the channel-agent contract to the STSSAggGame SDK. Lifecycle callbacks are forwarded to
 * the SDK before the base class handles them, and login, logout, payment and role reports become
 * SDK calls. Game data arrives as JSON strings, which UserInfo parses and which are then copied
 * into SDK parameter objects. Results come back through one STSSAggSdkListener set in onCreate;
 * login and logout results are moved to the UI thread and passed to the game through the base
 * class's trigger methods. SDK setup happens only in onCreate, while initialize reports success
 * without waiting for it.
 */
package com.caldario.issue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.STSSAggGame;
import com.valtevik.sdk.STSSAggSdkListener;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.verify.STSSUToken;
import com.caldario.and.ActManager;

import org.json.JSONException;
import org.json.JSONObject;

final class MainAgent extends WGChannelAgent {

    private static final String TAG = "qn_jh";

    @Override
    public void initialize() {
        // Reports success at once and removes the splash. The SDK's own init outcome reaches only
        // onInitResult and onResult, which just log it.
        triggerInitializedEvent(true);
    }

    @Override
    public void login(String data) {
        STSSAggGame.login();
    }

    @Override
    public void logout(String data) {
        STSSAggGame.logout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every forwarded lifecycle method calls the SDK first and the base class second.
        STSSAggGame.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "OnBackPressed.");
        STSSAggGame.onBackPressed();
        // Notifies the SDK and asks it to exit; the process ends only later, in onExitResult.
        STSSAggGame.exit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the listener before init so that callbacks raised during init have somewhere to go.
        // Any exception is logged and swallowed, so the activity keeps running with the SDK not
        // set up.
        try {
            super.onCreate(savedInstanceState);
            STSSAggGame.setSDKListener(mQnAggSdkListener);
            STSSAggGame.init(ActManager.getActivity());
            STSSAggGame.onCreate();

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"出了个问题---"+ e);
        }
    }

    @Override
    public void onDestroy() {
        STSSAggGame.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onExit() {
        // Overrides the base onExit, so no exit event reaches the game listener; exiting goes
        // through the SDK instead.
        STSSAggGame.exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "OnKeyDown:" + keyCode);
        // Unlike the base class, the back key requests an SDK exit even while the web viewer is
        // open. Returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            STSSAggGame.exit();
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        STSSAggGame.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        STSSAggGame.onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        STSSAggGame.onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        STSSAggGame.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        STSSAggGame.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        STSSAggGame.onStop();
        super.onStop();
    }

    //支付
    @Override
    public void pay(String userInfoJson, String publicPayLoad, String productId,  double price) {
        // Formats the price to two decimals, so 6.0 becomes "6.00".
        String prices = String.format("%.2f", price);
        Log.d(TAG, "pay orderId : " + publicPayLoad + ", price : " + prices);

        UserInfo userInfo = new UserInfo(userInfoJson);

        STSSPayParams stssPayParams = new STSSPayParams();
        stssPayParams.setCpOrderId(publicPayLoad);
        stssPayParams.setProductId(productId);
        stssPayParams.setProductName(userInfo.getProductName());
        stssPayParams.setProductDesc(userInfo.getProductDesc());
        stssPayParams.setPrice(prices);
        // Each order buys one unit, and the currency name and a ratio of "10" are fixed.
        stssPayParams.setBuyNum("1");
        stssPayParams.setCurrencyName("灵玉");
        stssPayParams.setRatio("10");
        stssPayParams.setServerId(userInfo.getZoneID());
        stssPayParams.setServerName(userInfo.getZoneName());
        stssPayParams.setRoleId(userInfo.getRoleID());
        stssPayParams.setRoleLevel(userInfo.getRoleLevel());
        stssPayParams.setRoleName(userInfo.getRoleName());
        stssPayParams.setVip(userInfo.getVIP());
        stssPayParams.setCoinNum(userInfo.getRoleDiamond());
        // publicPayLoad fills three fields: the CP order id, the extension and the callback.
        stssPayParams.setExtension(publicPayLoad);
        stssPayParams.setCallBack(publicPayLoad);
        // Order time in whole seconds: 1234567 ms becomes "1234".
        stssPayParams.setAddTime(System.currentTimeMillis() / 1000 + "");
        stssPayParams.setPayNotifyUrl("https://pay.example/v1/pay.php");
        STSSAggGame.orderAndPay(stssPayParams);
    }

    //创建角色
    @Override
    public void reportCreateRole(String userInfoJson) {
        // The create, level-up and login reports build the same parameter object through
        // getSubmitParams; only the SDK method called differs.
        STSSAggGame.roleCreate(getSubmitParams(userInfoJson));
    }

    // 等级提升
    @Override
    public void reportLevelUp(String userInfoJson) {
        STSSAggGame.roleUpdateInfor(getSubmitParams(userInfoJson));
    }

    //角色登陆
    @Override
    public void reportLoginRole(String userInfoJson) {
        STSSAggGame.roleEnterGame(getSubmitParams(userInfoJson));
    }

    /**
     * 各渠道接口监听
     */
    private STSSAggSdkListener mQnAggSdkListener = new STSSAggSdkListener() {

        // 登录与支付结果在非UI线程，游戏方需注意
        @Override
        public void onAuthResult(STSSUToken authResult) {
            super.onAuthResult(authResult);
            Log.e(TAG, "Login Result, msg:UserID=" + authResult.getGame_uid());

            ActManager.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // On failure the method returns after logging, so the game receives no login
                    // event.
                    if(!authResult.isSuc()){
                        Log.e(TAG, "Login Failed, 获取Token失败");
                        return;
                    }

                    // 登陆结果处理
                    JSONObject json = new JSONObject();
                    try {
                        // Builds {"token":…,"game_uid":…}. A JSONException is only printed, and
                        // the event still fires with whatever keys were added.
                        json.put("token",authResult.getToken());
                        json.put("game_uid",authResult.getGame_uid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e(TAG, "Login Success, game_uid="+authResult.getGame_uid());
                    triggerLoginEvent(json.toString());
                }
            });
        }

        @Override
        public void onExitResult() {
            super.onExitResult();
            // Finishes the activity, then kills the process; System.exit is a second way of ending
            // the process.
            ActManager.getActivity().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        @Override
        public void onInitResult(InitResult initResult) {
            super.onInitResult(initResult);
            Log.e(TAG, "onInitResult(); result.extension="+initResult.getExtension());
            // The SDK exit-dialog flag is only logged.
            if (initResult.isSDKExit()) {
                Log.d(TAG, "onInitResult->有退出框显示");
            }
        }

        @Override
        public void onLogout() {
            super.onLogout();
            Log.e(TAG, "onLogout();");
            // Forwards the logout to the game through triggerLogoutEvent on the UI thread.
            ActManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "实现游戏的切换或注销帐号的流程，比如回到登陆界面");
                    triggerLogoutEvent();
                }
            });
        }

        @Override
        public void onPayResult(PayResult payResult) {
            super.onPayResult(payResult);
            Log.e(TAG, "onPayResult(); result.productName="+payResult.getProductName()+"result.extension" + payResult.getExtension());
            // Payment results are only logged here; no pay event is forwarded to the game.
            ActManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "支付成功");
                }
            });
        }

        @Override
        public void onResult(int flag, String msg) {
            super.onResult(flag, msg);
            Log.e(TAG, "onResult(); code=" + flag + ", msg=" + msg);
            // Codes not listed here produce only the earlier log line.
            switch (flag) {
                case 1:
                    Log.d(TAG, "onResult 初始化成功");
                    break;
                case 2:
                    Log.d(TAG, "onResult 初始化失败");
                    break;
                case 4:
                    Log.d(TAG, "onResult 登录成功");
                    break;
                case 5:
                    Log.d(TAG, "onResult 登录失败");
                    break;
                case 8:
                    Log.d(TAG, "onResult 注销成功");
                    break;
                case 33:
                    Log.d(TAG, "onResult 退出成功");
                    break;
            }
        }
    };

    public STSSUserExtraData getSubmitParams(String userInfoJson){
        UserInfo userInfo = new UserInfo(userInfoJson);     //json解析
        STSSUserExtraData userData = new STSSUserExtraData();

        String power = userInfo.getRoleCapability();
        // An empty capability string is sent as "0".
        if (power.isEmpty()) {
            power = "0";
        }
        userData.setServerID(userInfo.getZoneID());
        userData.setServerName(userInfo.getZoneName());
        userData.setRoleID(userInfo.getRoleID());
        userData.setRoleName(userInfo.getRoleName());
        userData.setBalance(userInfo.getRoleDiamond());
        userData.setRoleLevel(userInfo.getRoleLevel());
        userData.setVipLv(userInfo.getVIP());
        userData.setCreateTime(userInfo.getCreateTime());
        // Fields the game does not supply are filled with "0", and the update time reuses the
        // creation time.
        userData.setGender("0");
        userData.setOccupationId("0");
        userData.setOccupationName("0");
        userData.setPower(power);
        userData.setPartyId("0");
        userData.setPartyName("0");
        userData.setPartyMasterId("0");
        userData.setPartyMasterName("0");
        userData.setUpdateTime(userInfo.getCreateTime());
        userData.setExtension("{}"); //额外字段，传个{}即可
        return userData;
    }
}
