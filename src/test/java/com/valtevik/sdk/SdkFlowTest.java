package com.valtevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.caldario.TestSupport;
import com.valtevik.sdk.constant.STSSConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class SdkFlowTest extends TestSupport {
    /**
     * Role JSON used by the role reports and by pay. zoneID, roleDiamond and createTime end up as
     * zoneid, balance, and both rolectime and rolelevelmtime in the channel's role data. partyname
     * is sent as 0 because the JSON has none.
     */
    private static final String ROLE = "{\"zoneID\":\"7\",\"zoneName\":\"S7\",\"roleID\":\"r1\",\"roleName\":\"Mo\","
            + "\"roleLevel\":\"12\",\"VIP\":\"3\",\"roleDiamond\":\"88\",\"createTime\":\"1700000000\",\"productDesc\":\"60 jade\"}";

    @Test
    public void initReachesTheChannelAndReportsSuccess() {
        startGame();
        // "qn_jh" is the tag the SDK's result callbacks log under, and code 1 means init
        // succeeded.
        assertNotNull(log("KLSDK", "initInterface appId=20231"));
        assertNotNull(log("qn_jh", "onResult(); code=1"));
        assertNotNull(log("qn_jh", "onInitResult()"));
    }

    @Test
    public void initFailureReportsCode2() {
        // An empty AppKey makes the channel init call fail, which the SDK reports as code 2.
        STSSConstants.sdkParams = new SDKParams(RuntimeEnvironment.getApplication()) {
            @Override
            public String getString(String key) {
                return key.equals("AppKey") ? "" : super.getString(key);
            }
        };
        startGame();
        waitFor("init failure", () -> log("qn_jh", "onResult(); code=2, msg=XiaoYu sdk init fail") != null);
    }

    @Test
    public void loginIsVerifiedByTheServer() {
        startGame();
        login();
        // The token is the 36-character UUID returned by the server's auth, and game_uid is "g"
        // plus the channel uid "xy20231".
        assertTrue(events.get(0).matches("login:\\{\"token\":\"[0-9a-f-]{36}\",\"game_uid\":\"gxy20231\"}"));
        assertEquals("gxy20231", STSSAggSdk.getInstance().getUToken().getGame_uid());
        // The server has not seen this uid before, so this login is also reported as a
        // registration.
        assertNotNull(log("STSSAggAnalytics", "register gxy20231"));
        assertNotNull(log("STSSAggAnalytics", "login gxy20231"));
    }

    @Test
    public void refusedAuthOrNoNetworkGiveNoLogin() {
        // With a different signing key the server's signature check fails and answers code 0,
        // which the SDK logs as auth failed.
        server.settings.setProperty("sign_key", "another-key");
        startGame();
        // Waits out the start-up update check so this login is not held back by it.
        waitFor("update check", () -> !STSSAggSdk.getInstance().isUpdate);
        agent.login("");
        waitFor("refused auth", () -> log("STSSAggSdk", "auth failed") != null);
        ShadowLog.clear();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK answers code 0 straight away and never calls the channel
        // login.
        shadowOf(manager).setActiveNetworkInfo(null);
        agent.login("");
        assertNotNull(log("qn_jh", "onResult(); code=0"));
        assertNull(log("KLSDK", "login"));
        run(300);
        assertFalse(hasEvent("login:"));
    }

    @Test
    public void logoutReachesTheGame() {
        startGame();
        agent.logout("");
        run(100);
        // Logout goes through the channel's switchAccount, whose logout callback is the only event
        // the game receives.
        assertNotNull(log("KLSDK", "switchAccount"));
        assertEquals("[logout]", events.toString());
    }

    @Test
    public void roleReportsReachTheChannelWithTheirScene() {
        startGame();
        agent.reportCreateRole(ROLE);
        agent.reportLoginRole(ROLE);
        agent.reportLevelUp(ROLE);
        // Role data prints as a key-sorted map, so everything except scene_Id is the same for all
        // three reports. Create, login and level-up map to createRole, enterServer and levelUp.
        String head = "setExtData {balance=88, partyname=0, rolectime=1700000000, roleid=r1, rolelevel=12, "
                + "rolelevelmtime=1700000000, rolename=Mo, scene_Id=";
        for (String scene : new String[]{"createRole", "enterServer", "levelUp"}) {
            assertNotNull(scene, log("KLSDK", head + scene + ", vip=3, zoneid=7, zonename=S7}"));
        }
    }

    @Test
    public void payOrdersOnTheServerAndPaysTheOrderThroughTheChannel() {
        startGame();
        login();
        agent.pay(ROLE, "cp-1", "p1", 6.0);
        waitFor("payment", () -> log("KLSDK", "payment") != null);
        String payment = log("KLSDK", "payment");
        // The amount 6.0 is sent as "6.00". billno is the server's order id (game id 1001, then
        // time, then sequence), and extrainfo must equal it.
        assertTrue(payment, payment.matches(".*amount=6.00, .*billno=(1001-\\d+-\\d+), extrainfo=\\1, .*"));
        assertTrue(payment, payment.endsWith("unpaid"));
        assertEquals(1, events.size());
    }

    @Test
    public void backAsksToExitAndCancelKeepsTheGame() {
        startGame();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        // Cancel on the exit dialog closes it and leaves the game running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(50);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheChannel() {
        startGame();
        controller.pause().stop().restart().start().resume().newIntent(new Intent("x"));
        Intent request = new Intent("request");
        // Starting a request and delivering its result makes the SDK forward onActivityResult.
        activity.startActivityForResult(request, 5);
        shadowOf(activity).receiveResult(request, 0, new Intent());
        controller.pause().stop().destroy();
        for (String event : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult", "onDestroy"}) {
            assertNotNull(event, log("KLSDK", event));
        }
    }
}
