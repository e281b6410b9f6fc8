/*
 * Tests PictureTool through the started game: a permission request is answered via the activity's
 * onRequestPermissionsResult, and addToPhoto writes a JPEG into DCIM. Every callback result is
 * appended to results, so each test checks the whole sequence of booleans at the end.
 */
package com.caldario.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.caldario.TestSupport;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureToolTest extends TestSupport {
    private final List<Boolean> results = new ArrayList<>();
    private final AndCallBack callBack = new AndCallBack() {
        @Override
        public void onCallback(boolean result, String data) {
            results.add(result);
        }
    };

    @Test
    public void permissionRequestIsAnsweredThroughTheActivity() {
        startGame();
        // The permission is not held before any request.
        assertFalse(PictureTool.isPhotoPurview());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Android 6.0 so the runtime-permission path is taken. It is restored
        // in finally so other tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertFalse("Android 6.0 grants it at run time", PictureTool.isPhotoPurview());
            PictureTool.requestPhotoPurview(callBack);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // PictureTool requests the permission with code 457, and the answers below must use that
        // code.
        assertEquals(457, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Granted and then denied give true and then false. The third answer uses a different
        // request code and must add nothing, leaving [true, false].
        activity.onRequestPermissionsResult(457, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(457, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[true, false]", results.toString());
    }

    @Test
    public void addToPhotoWritesAJpegIntoDcim() throws Exception {
        startGame();
        // The test creates DCIM itself because the target folder must exist.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File image = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The saved copy keeps the source file name, but the header check below shows it is
        // re-encoded as JPEG.
        PictureTool.addToPhoto(image.getPath(), callBack);
        File saved = new File(dcim, "shot.png");
        assertTrue(saved.isFile());
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(saved);
        in.read(head);
        in.close();
        // Builds a 16-bit value from the first two bytes: 0xFF followed by 0xD8 gives 0xFFD8.
        assertEquals("JPEG magic", 0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));
        // A missing source file must report false, which completes the list as [true, false].
        PictureTool.addToPhoto(new File(activity.getCacheDir(), "missing.png").getPath(), callBack);
        assertEquals("[true, false]", results.toString());
    }
}
