/*
 * Copies an image file into the shared DCIM directory as a JPEG and asks the system to index it.
 * It also checks or requests the external-storage write permission, and it reports both results
 * through AndCallBack callbacks. The class keeps one static callback per operation and replaces it
 * only when a non-null one is passed, so a null argument reuses the last callback registered or
 * the no-op default. A static initializer registers an ActManager listener that sends permission
 * results with code 457 back to the stored permission callback. Every method reads
 * ActManager.getActivity(), so an activity must already be available.
 */
package com.caldario.and;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
* Unity原生插件，图片保存。
* */
public class PictureTool {

    private static String TAG = "PictureTool";
    /**
     * Ties the permission result received in the static listener to requestPhotoPurview; results
     * with any other request code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 457;
    /**
     * Holds the latest non-null callback given to requestPhotoPurview; until one is supplied, the
     * empty default drops the results.
     */
    private static AndCallBack permissionBack = new AndCallBack() {
        @Override
        public void onCallback(boolean result, String data) { }
    };
    private static AndCallBack toPhotoBack = new AndCallBack() {
        @Override
        public void onCallback(boolean result, String data) { }
    };

    static {  //注册活动监听
        ActManager.registerListener(new DefaultActListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode == PERMISSION_REQUEST_CODE) {
                    // 获取每个权限的结果
                    List<String> denied = new ArrayList<>(); // 未授权的权限列表
                    // Pairs each result with permissions[i] by index, and any entry other than
                    // PERMISSION_GRANTED counts as denied. An empty grantResults array leaves the
                    // denied list empty, so it reports true.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            denied.add(permissions[i]);
                        }
                    }
                    if (!denied.isEmpty()) {    //失败
                        permissionBack.onCallback(false, "");
                    } else {  //成功的回调
                        permissionBack.onCallback(true, "");
                    }
                }
            }
        });
    }

    /**
     * 保存照片
     *
     * @param path 图片文件路径
     * @param back 返回值 true成功  false:失败
     */
    public static void addToPhoto(String path, AndCallBack back) {
        if (back != null) {
            toPhotoBack = back;
        }
        boolean isSaved = false;
        // Decodes the whole file into memory first. A missing or undecodable file yields null,
        // which skips the write and leaves isSaved false.
        Bitmap bitmap = getImageFromFile(ActManager.getActivity(), path);
        File filepic = null;
        if (bitmap != null) {
            try {
                // Keeps the source file's name, so saving a/x.png creates DCIM/x.png holding JPEG
                // data. The timestamp name is used only when the trimmed path gives an empty name.
                String fileName = new File(path.trim()).getName();
                if(fileName==null || fileName.length()<=0){
                    fileName = System.currentTimeMillis() + ".jpg";
                }

                //照片目录
                String saveDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getPath();

                filepic = new File(saveDir + "/" + fileName);

                // Replaces an existing file with the same name, so saving the same path twice
                // overwrites the first copy instead of adding a second.
                if (filepic.exists()) {
                    filepic.delete();
                }
                try {
                    filepic.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                try {
                    FileOutputStream fos = new FileOutputStream(filepic);
                    // Quality 100 re-encodes at the highest JPEG quality. isSaved comes only from
                    // compress's return value; a later flush or close exception does not reset it.
                    isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // filepic is set as soon as the target name is resolved, so the scan runs even when the
        // write failed, as long as decoding succeeded.
        if(filepic != null){
            // 通知系统将图片加入照片库
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From API 19 only the single file is scanned; older versions broadcast a
                // media-mounted intent for the whole parent directory instead.
                MediaScannerConnection.scanFile(ActManager.getActivity(), new String[]{filepic.getAbsolutePath()}, null, null);
            } else {
                ActManager.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(filepic.getParentFile().getAbsoluteFile())));
            }
        }
        // Runs on the calling thread and reports false for a decode or write failure.
        toPhotoBack.onCallback(isSaved, "");
    }

    /**
     * context is not used; the path is opened directly. Only IOException is caught, logged and
     * turned into a null return.
     */
    private static Bitmap getImageFromFile(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            FileInputStream is = new FileInputStream(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "getImageFromFile: " + e.toString());
        }
        return bitmap;
    }

    /**
     * 判断是否已有保存照片权限
     *
     * @return true：有  false：没有
     */
    public static boolean isPhotoPurview() {
        // Below API 23 the permission is granted at install, so it is reported as held without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // Checks only WRITE_EXTERNAL_STORAGE, against the current activity.
            return ActManager.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 请求保存照片权限
     *
     * @param back 回调 true：成功，false：失败
     */
    public static void requestPhotoPurview(AndCallBack back) {
        if (back != null) {
            permissionBack = back;
        }
        // The version test keeps requestPermissions, an API 23 method, from being called on older
        // systems. When the permission is already held, the callback gets true at once, on the
        // calling thread.
        if (!isPhotoPurview() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActManager.getActivity().requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else {
            permissionBack.onCallback(true, "");
        }
    }
}
