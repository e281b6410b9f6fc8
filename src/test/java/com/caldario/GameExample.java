/*
 * Plays one full game session under Robolectric against the local AggServer: initialize, login,
 * role reports, payment, a reserve call, logout, the back-key exit dialog and the photo helpers.
 * After each call, show prints the call followed by the listener events recorded since the
 * previous print; SDK log lines are read from the KLSDK tag. It prints results instead of
 * asserting them, and relies on TestSupport for startup, waiting and resetting singletons.
 */
package com.caldario;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;

import com.caldario.and.AndCallBack;
import com.caldario.and.PictureTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The game's part, which Unity's scripts do in the product and which is not rebuilt here: starts
 * the game under Robolectric with the server stand-in, calls what a game calls and prints what
 * comes back. Run it with: mvn -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class GameExample extends TestSupport {
    /**
     * One role JSON, reused for all three role reports and the payment.
     */
    private static final String ROLE = "{\"zoneID\":\"1\",\"zoneName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Mo\","
            + "\"roleLevel\":\"10\",\"VIP\":\"1\",\"roleDiamond\":\"60\",\"createTime\":\"1700000000\",\"productDesc\":\"60 jade\"}";
    /**
     * Index of the first event not yet printed, so each show prints only the events that are new.
     */
    private int shown;

    private void show(String call) {
        System.out.println("> " + call);
        for (; shown < events.size(); shown++) {
            System.out.println("  " + events.get(shown));
        }
    }

    @Test
    public void play() throws Exception {
        startGame();
        agent.initialize();
        // Lets the main looper run for 100 ms so the initialization callback can arrive before it
        // is printed.
        run(100);
        show("initialize");
        login();
        show("login");
        agent.reportCreateRole(ROLE);
        agent.reportLoginRole(ROLE);
        agent.reportLevelUp(ROLE);
        // Role reports raise no listener event, so the matching KLSDK log lines are printed
        // instead; null means the line never appeared.
        System.out.println("> role reports\n  " + log("KLSDK", "scene_Id=createRole") + "\n  " + log("KLSDK", "scene_Id=levelUp"));
        agent.pay(ROLE, "order-1", "p1", 6.0);
        // waitFor pumps the main looper until a KLSDK log line containing 'payment' appears, and
        // fails after ten seconds.
        waitFor("payment", () -> log("KLSDK", "payment") != null);
        show("pay");
        System.out.println("  " + log("KLSDK", "payment"));
        agent.reserve("{\"y_type\":\"y_isBindPhone\"}");
        show("reserve y_isBindPhone");
        agent.logout("");
        run(100);
        show("logout");
        // Back opens the exit dialog. Its negative button cancels, which keeps the activity alive
        // for the photo steps.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("> back\n  dialog: " + shadowOf(exit).getMessage() + " (cancel)");
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(50);

        // Prints only the boolean each photo callback receives.
        AndCallBack print = new AndCallBack() {
            @Override
            public void onCallback(boolean result, String data) {
                System.out.println("  callback " + result);
            }
        };
        System.out.println("> isPhotoPurview\n  " + PictureTool.isPhotoPurview());
        System.out.println("> requestPhotoPurview (granted)");
        PictureTool.requestPhotoPurview(print);
        // Answers the pending request as granted, using code 457, the same code PictureToolTest
        // checks.
        activity.onRequestPermissionsResult(457, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // addToPhoto saves into DCIM, so the folder is created first.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        File image = new File(activity.getCacheDir(), "screenshot.png");
        FileOutputStream out = new FileOutputStream(image);
        // An 8x8 PNG in the cache directory serves as the source image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("> addToPhoto " + image.getName());
        PictureTool.addToPhoto(image.getPath(), print);
    }
}
