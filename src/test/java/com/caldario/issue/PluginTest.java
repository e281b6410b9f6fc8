/*
 * Tests how a WGChannelAgent is created and how it dispatches calls. startGame picks MainAgent
 * from the config asset, or DefaultWGChannelAgent when no cname is set; reserve routes calls by
 * y_type; and the config getters read CfgHelper.config. Most tests check the listener events that
 * TestSupport records, while reserveDispatchesByType builds its own agent and records its
 * overridden calls instead.
 */
package com.caldario.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.caldario.TestSupport;
import com.caldario.and.WebViewerOnGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PluginTest extends TestSupport {

    /**
     * Counts the views in the activity's content frame; the splash is the single child until
     * initialize removes it.
     */
    private int contentChildren() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void startCreatesTheConfiguredAgentAndInitializeRemovesTheSplash() {
        startGame();
        assertTrue(agent instanceof MainAgent);
        // MainAgent got onCreate through ActManager: the SDK was initialized with the activity.
        assertTrue(log("KLSDK", "initInterface") != null);
        assertEquals(1, contentChildren());

        agent.initialize();
        // Idling the main looper lets the initialize callback and the splash removal run before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("[init:true]", events.toString());
        assertEquals(0, contentChildren());
    }

    @Test
    public void withoutCnameTheDefaultAgentAnswersAndBackExitsUnlessTheWebViewIsOpen() {
        // An empty config set before startGame has no cname, so the default agent is created.
        CfgHelper.config = new Properties();
        startGame();
        assertTrue(agent instanceof DefaultWGChannelAgent);
        agent.login("{\"u\":1}");
        agent.pay("{}", "cp-1", "p1", 6.0);
        agent.logout("");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back with the WebView closed is consumed and fires onExit. With isopen true it adds
        // nothing, so the list holds a single 'exit'.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        WebViewerOnGame.isopen = true;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The default agent reports a failed payment that echoes the order id and product id as
        // y_sOID and y_productID.
        assertEquals("[login:{\"u\":1}, pay:false:{\"y_sOID\":\"cp-1\",\"y_productID\":\"p1\"}, logout, exit]",
                events.toString());
        // Neither back press finishes the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reserveDispatchesByType() {
        final List<String> calls = new ArrayList<>();
        // The overrides record which methods reserve routes to, instead of running the real
        // handlers.
        WGChannelAgent agent = new DefaultWGChannelAgent() {
            public void loginCallback(String data) { calls.add("login:" + data); }
            public void customerService() { calls.add("kef"); }
            public void customerService(String data) { calls.add("kef:" + data); }
            public void reserveCallback(String data) { calls.add("callback:" + data); }
        };
        agent.setEventListener(new WGChannelListener() {
            public void onInitialized(boolean ok) { }
            public void onLogin(String data) { }
            public void onLogout() { }
            public void onPayCallback(boolean ok, String data) { }
            public void onReserve(String data) { calls.add("reserve:" + data); }
            public void onExit() { }
        });
        // y_initCallback stores its data for getInitData and records nothing.
        agent.reserve("{\"y_type\":\"y_initCallback\",\"data\":\"init-1\"}");
        assertEquals("init-1", agent.getInitData());
        agent.reserve("{\"y_type\":\"y_isBindPhone\"}");
        agent.reserve("{\"y_type\":\"y_onKef\",\"data\":\"q\"}");
        agent.reserve("{\"y_type\":\"y_loginCallback\",\"data\":\"u\"}");
        agent.reserve("{\"y_type\":\"other\"}");
        agent.reserve("not json");
        // Routes checked: y_isBindPhone answers onReserve with y_status false; y_onKef calls both
        // customerService overloads; y_loginCallback passes its data to loginCallback; an unknown
        // type or invalid JSON goes to reserveCallback unchanged.
        assertEquals("[reserve:{\"y_type\":\"y_isBindPhone\",\"y_status\":false}, kef, kef:q, login:u, "
                + "callback:{\"y_type\":\"other\"}, callback:not json]", calls.toString());
    }

    @Test
    public void configValuesComeFromTheAsset() {
        startGame();
        // Values come from the config asset read at start, and the init url points at the local
        // server's port.
        assertEquals("xiaoyu", agent.getChannelID());
        assertEquals("1001", agent.getAgentID());
        assertEquals("http://127.0.0.1:18089/init", agent.getInitUrl());
        assertEquals("1", agent.getOutLog());
        // Without the 'lg' key, getOutLog falls back to '0'.
        CfgHelper.config.remove("lg");
        assertEquals("0", agent.getOutLog());
    }
}
