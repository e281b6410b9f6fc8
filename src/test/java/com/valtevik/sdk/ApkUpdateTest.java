/*
 * Checks the update check that runs at game start. When the server offers packet version 2, the
 * SDK shows an update dialog, downloads the file into the app's external "STSSAggSdk" folder while
 * a progress dialog climbs to 100, records progress in the "downlaodFlag" preferences and starts
 * an install intent. Forced and optional offers behave differently on "later" and on a failed
 * download. A login asked while the check is still running waits for it to finish.
 */
package com.valtevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;

import com.caldario.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ApkUpdateTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private Intent started;

    /** The server offers version 2 (forced or not) as the file game-2.apk, which exists only when given. */
    private AlertDialog updateDialog(String forceStatus, String apkContent) throws Exception {
        // The server serves this file at /apk/game-2.apk. When apkContent is null no file is
        // written and the server answers 404, which is how the failure cases make the download
        // fail.
        File apk = new File(app.getCacheDir(), "game-2.apk");
        if (apkContent != null) {
            Files.write(apk.toPath(), apkContent.getBytes(StandardCharsets.UTF_8));
        }
        server.settings.setProperty("version", "2");
        server.settings.setProperty("forceStatus", forceStatus);
        server.settings.setProperty("apk", apk.getPath());
        startGame();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /**
     * The install is an ACTION_VIEW intent typed as an APK package archive, and its data path is
     * where the SDK saved the file.
     */
    private Intent installIntent() {
        waitFor("install", () -> (started = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        return started;
    }

    @Test
    public void withNoNewerVersionALoginAskedDuringTheCheckRunsAfterIt() {
        List<Runnable> held = new ArrayList<>();
        // Parks every AsyncTask runnable in held instead of running it, so the update check is
        // still pending when login is asked.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        startGame();
        agent.login("");
        // isLogin is set at once, yet no login event arrives until the check has finished.
        assertTrue(STSSAggSdk.getInstance().isLogin);
        // Restores the real executor before running the held check, so any task the check starts
        // runs normally.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // held.get(0) is the update check. The server's default version 1 is not newer, so the
        // check ends with isUpdate false and no dialog, and the deferred login goes ahead.
        held.get(0).run();
        waitFor("login", () -> hasEvent("login:"));
        assertFalse(STSSAggSdk.getInstance().isUpdate);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateDownloadsTheApkAndInstallsIt() throws Exception {
        updateDialog("0", "new apk").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(installIntent().getData().getPath());
        // The saved file name matches the name at the end of the download url.
        assertEquals(new File(app.getExternalFilesDir("STSSAggSdk"), "game-2.apk"), saved);
        assertEquals("new apk", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(shown -> shown instanceof ProgressDialog && ((ProgressDialog) shown).getProgress() == 100));
        // The record is keyed by package name and holds progress value 100 and the offered
        // versionCode "2".
        String info = app.getSharedPreferences("downlaodFlag", 0).getString(app.getPackageName(), "");
        assertTrue(info, info.contains("\"value\":100") && info.contains("\"versionCode\":\"2\""));
    }

    @Test
    public void laterOnAnOptionalUpdateGoesToLogin() throws Exception {
        AlertDialog dialog = updateDialog("0", "new apk");
        // Login is asked while the dialog is showing; on an optional offer, choosing later lets it
        // through.
        agent.login("");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("login", () -> hasEvent("login:"));
    }

    @Test
    public void laterOnAForcedUpdateFinishesTheGame() throws Exception {
        updateDialog("1", "new apk").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives the finish a moment to run before checking it.
        run(50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadOffersARetryOnAForcedUpdate() throws Exception {
        // No apk file is written, so the download gets a 404.
        AlertDialog dialog = updateDialog("1", null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry dialog is a new dialog, so this waits until the latest dialog is no longer the
        // update dialog.
        waitFor("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        Button retry = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("重新下载", retry.getText().toString());
    }

    @Test
    public void aFailedDownloadGoesToLoginOnAnOptionalUpdate() throws Exception {
        AlertDialog dialog = updateDialog("0", null);
        // On an optional offer, a failed download falls back to the pending login instead of
        // offering a retry.
        agent.login("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("login", () -> hasEvent("login:"));
    }

    @Test
    public void anApkAlreadyDownloadedIsInstalledWithoutDownloading() throws Exception {
        File saved = new File(app.getExternalFilesDir("STSSAggSdk"), "game-2.apk");
        Files.write(saved.toPath(), "kept apk".getBytes(StandardCharsets.UTF_8));
        // The record marks the saved file as complete: value 100, versionCode "2", and the same
        // download url the server will offer (port 18089 plus the file name game-2.apk).
        app.getSharedPreferences("downlaodFlag", 0).edit().putString(app.getPackageName(),
                "{\"value\":100,\"downloadUrl\":\"http://127.0.0.1:18089/apk/game-2.apk\",\"versionCode\":\"2\"}").commit();
        server.settings.setProperty("version", "2");
        // The server's apk file is never written, so any download would fail. An install with the
        // kept contents and no dialog therefore shows that nothing was downloaded.
        server.settings.setProperty("apk", new File(app.getCacheDir(), "game-2.apk").getPath());
        startGame();
        assertEquals(saved, new File(installIntent().getData().getPath()));
        assertEquals("kept apk", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
