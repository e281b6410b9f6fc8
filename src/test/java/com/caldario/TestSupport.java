/*
 * Base class for the Robolectric tests. One AggServer on port 18089 is created when the class
 * loads and is shared by the JVM, and startGame builds MainActivity and records every
 * WGChannelListener event as a string. waitFor and run pump the main looper in real time, log
 * searches Robolectric's captured log, and field reads or writes fields by reflection. After each
 * test, resetSingletons stops the timer, clears static state and restores the server's settings,
 * so every test starts from a fresh game.
 */
package com.caldario;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import aggserver.AggServer;

import com.caldario.and.MainActivity;
import com.caldario.issue.WGChannelAgent;
import com.caldario.issue.WGChannelListener;
import com.valtevik.sdk.STSSAggTimeCalculation;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in once, starts the game as Android would and resets the singletons after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    /**
     * Static, so the server is started once and shared by every test in the JVM.
     */
    protected static final AggServer server = startServer();
    /**
     * Snapshot of the settings at startup, restored after each test so that one test's changes do
     * not carry over to the next.
     */
    private static final Properties serverDefaults = (Properties) server.settings.clone();

    /**
     * Copy-on-write, so the loops in hasEvent and show iterate a snapshot while callbacks keep
     * adding events.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WGChannelAgent agent;

    private static AggServer startServer() {
        try {
            // The checked failure is rethrown unchecked because a static initializer cannot throw
            // checked exceptions; the class then fails to initialize.
            return new AggServer(18089);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts MainActivity; the agent's events are recorded in {@link #events}. */
    protected void startGame() {
        // setup() drives the activity through create, start, post-create, resume and visible, as a
        // launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        agent = WGChannelAgent.getInstance();
        // Each callback becomes an entry such as 'init:true' or 'pay:false:<data>', and tests
        // compare the entries as one list.
        agent.setEventListener(new WGChannelListener() {
            public void onInitialized(boolean ok) { events.add("init:" + ok); }
            public void onLogin(String data) { events.add("login:" + data); }
            public void onLogout() { events.add("logout"); }
            public void onPayCallback(boolean ok, String data) { events.add("pay:" + ok + ":" + data); }
            public void onReserve(String data) { events.add("reserve:" + data); }
            public void onExit() { events.add("exit"); }
        });
    }

    /** Logs in once the update check is over and waits for the game's login event. */
    protected void login() {
        // Waits until STSSAggSdk clears isUpdate, so login is not sent while the update check is
        // running.
        waitFor("update check", () -> !com.valtevik.sdk.STSSAggSdk.getInstance().isUpdate);
        agent.login("");
        // Any event that starts with 'login:' ends the wait, whatever data it carries.
        waitFor("login", () -> hasEvent("login:"));
    }

    protected boolean hasEvent(String prefix) {
        for (String event : events) {
            if (event.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first message under the tag that contains part, or null; tests treat null as
     * 'not logged yet'.
     */
    protected static String log(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return item.msg;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time. Each pass idles the main looper and then sleeps 20
        // ms, so background threads can post their work in between.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper run for the given time. */
    protected static void run(long millis) {
        // Reuses waitFor with a time condition, so the looper is idled about every 20 ms for the
        // whole period; run(100) gives roughly five passes. A value above 10000 would hit
        // waitFor's ten-second timeout first.
        long end = System.currentTimeMillis() + millis;
        waitFor("time", () -> System.currentTimeMillis() >= end);
    }

    /**
     * With set false the method only reads. Pass null as target for static fields. The value read
     * back is returned in both modes.
     */
    protected static Object field(Class<?> type, String name, Object target, boolean set, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (set) {
            field.set(target, value);
        }
        return field.get(target);
    }

    @After
    public void resetSingletons() throws Exception {
        // The timer singleton may never have been created, so it is stopped only when it exists.
        Object timer = field(STSSAggTimeCalculation.class, "instance", null, false, null);
        if (timer != null) {
            ((STSSAggTimeCalculation) timer).stopTimer();
        }
        // Static flags and ActManager's listener list outlive the activity, so they are reset
        // here. Only WGChannelAgent entries are removed from that list.
        STSSAggTimeCalculation.timeStart = false;
        com.caldario.and.WebViewerOnGame.isopen = false;
        ((List<?>) field(Class.forName("com.caldario.and.ActManager"), "listeners", null, false, null))
                .removeIf(listener -> listener instanceof WGChannelAgent);
        // Nulling each static field makes the next test build fresh objects. CfgHelper.config is
        // included, so a config that one test replaces does not carry over.
        String[][] singletons = {{"com.caldario.issue.WGChannelAgent", "instance"}, {"com.caldario.issue.CfgHelper", "config"},
                {"com.caldario.u3d.Spatter", "instance"}, {"com.valtevik.sdk.STSSAggSdk", "instance"},
                {"com.valtevik.sdk.STSSAggChannelSdk", "instance"}, {"com.valtevik.sdk.updata.ApkUpdata", "instance"},
                {"com.valtevik.sdk.STSSAggTimeCalculation", "instance"}, {"com.mxsdk.KLSDK", "instance"}};
        for (String[] singleton : singletons) {
            field(Class.forName(singleton[0]), singleton[1], null, true, null);
        }
        // Returns the server to its startup state: users are emptied and settings are replaced by
        // the saved defaults.
        server.users.clear();
        server.settings.clear();
        server.settings.putAll(serverDefaults);
    }
}
