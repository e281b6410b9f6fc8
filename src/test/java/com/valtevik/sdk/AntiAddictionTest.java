/*
 * Checks how the SDK meters a logged-in user's play time against the server's anti-addiction
 * settings. The count is kept per game uid in the "UserTime" preferences as JSON with "times" and
 * "date". A minor past the first threshold gets the reminder page, while adults and a switched-off
 * setting are not metered, and the stored date and count follow the day. Each case sets the
 * server's settings before startGame(), then reads the stored JSON back, mostly after pausing the
 * activity.
 */
package com.valtevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caldario.TestSupport;
import com.google.gson.Gson;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.identify.STSSAggGameIDActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class AntiAddictionTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private Intent started;

    /**
     * "gxy20231" is the game uid for app id 20231: the channel login gives uid "xy20231" and the
     * server's auth puts "g" in front. getInt also accepts the quoted "50" that the seeding tests
     * store.
     */
    private int savedCount() throws Exception {
        return saved("gxy20231").getInt("times");
    }

    /**
     * Reads the entry straight from the preferences, so call it only after the SDK has written an
     * entry for that uid.
     */
    private JSONObject saved(String gameUid) throws Exception {
        return new JSONObject(app.getSharedPreferences("UserTime", 0).getString(gameUid, null));
    }

    @Test
    public void aMinorIsCountedAndRemindedAtTheFirstThreshold() throws Exception {
        // time1 is the first threshold in seconds, so the reminder is due after 2 seconds of play.
        server.settings.setProperty("time1", "2");
        startGame();
        login();
        waitFor("reminder", () -> (started = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(STSSAggGameIDActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/antiaddiction", started.getStringExtra("url"));
        // The "json" extra is itself a JSON string literal, so Gson unwraps it to the object text.
        // Every flag in it is a quoted string, and isAuth and isAdult are false because the server
        // has no auth or adult setting for this uid.
        String json = new Gson().fromJson(started.getStringExtra("json"), String.class);
        assertEquals("{\"createTime\":\"true\",\"isSwitch\":\"true\",\"isAuth\":\"false\",\"isAdult\":\"false\","
                + "\"forceAuth\":\"false\"}", json);

        STSSAggGameIDActivity page = Robolectric.buildActivity(STSSAggGameIDActivity.class, started).setup().get();
        // The reminder activity's WebView is the first child of its content view, and it must load
        // the same url with the raw extra as its "json" query.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/antiaddiction", loaded.getPath());
        assertEquals(started.getStringExtra("json"), loaded.getQueryParameter("json"));

        controller.pause();
        // The count is at least 2 because the reminder only came after the 2-second threshold.
        assertTrue(savedCount() >= 2);
        // There is no "date" setting, so the server answers today's date, and that date is what
        // gets stored.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved("gxy20231").getString("date"));
    }

    @Test
    public void anAdultOrASwitchedOffUserIsNotCounted() throws Exception {
        // In the first session, a time1 of 1 second would remind a minor within the 2.2-second
        // run, but the server reports this uid as adult.
        server.settings.setProperty("time1", "1");
        server.settings.setProperty("adult.gxy20231", "1");
        startGame();
        login();
        run(2200);
        agent.logout("");
        // The second session clears the adult flag but turns the switch off. Neither session may
        // launch a reminder or add to the count.
        server.settings.setProperty("adult.gxy20231", "0");
        server.settings.setProperty("switch", "0");
        events.clear();
        login();
        run(2200);
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause();
        assertEquals(0, savedCount());
    }

    @Test
    public void withTheDateLookupDownTheIdentityDateIsSaved() throws Exception {
        // The identity date is set in the future and the date lookup url points at port 1, where
        // nothing answers. The only date the SDK can store is therefore the one from the identity
        // answer.
        server.settings.setProperty("date", "2030-01-02");
        startGame();
        ((Properties) field(SDKParams.class, "properties", STSSConstants.sdkParams, false, null))
                .setProperty("qnAgg_url_date", "http://127.0.0.1:1/date");
        login();
        run(1500);
        controller.pause();
        assertEquals("2030-01-02", saved("gxy20231").getString("date"));
    }

    @Test
    public void aSwitchedAccountKeepsThePriorCountAndStartsAFreshDay() throws Exception {
        // Seeds a prior count of 50 from an old day for the second account, gxy20232.
        app.getSharedPreferences("UserTime", 0).edit()
                .putString("gxy20232", "{\"times\":\"50\",\"date\":\"2000-01-01\"}").commit();
        startGame();
        login();
        run(1500);
        // Changing mAppId makes the next channel login uid "xy20232", so the second login belongs
        // to gxy20232 while gxy20231 keeps what it had counted.
        field(XiaoYuSdk.class, "mAppId", XiaoYuSdk.getInstance(), true, 20232);
        events.clear();
        login();
        run(1500);
        assertTrue(savedCount() >= 1);
        controller.pause();
        // The old stored date makes the second account restart below its seeded 50.
        assertTrue(saved("gxy20232").getInt("times") < 50);
    }

    /**
     * Seeds a count of 50 for gxy20231 dated storedDate, plays about a second and a half, then
     * returns the count stored at pause. From a past date the count restarts below 50; from today
     * it carries on past 50.
     */
    private int countAfterOneSecondFrom(String storedDate) throws Exception {
        app.getSharedPreferences("UserTime", 0).edit()
                .putString("gxy20231", "{\"times\":\"50\",\"date\":\"" + storedDate + "\"}").commit();
        startGame();
        login();
        run(1500);
        controller.pause();
        return savedCount();
    }

    @Test
    public void aCountFromAnEarlierDayRestartsAtZero() throws Exception {
        assertTrue(countAfterOneSecondFrom("2000-01-01") < 50);
    }

    @Test
    public void aCountFromTodayCarriesOn() throws Exception {
        assertTrue(countAfterOneSecondFrom(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 50);
    }
}
