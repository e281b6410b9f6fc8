/*
 * Checks the server for a newer packet version, downloads the APK into the app's external files
 * directory and starts the system installer, falling back to login when no update applies. init
 * stores the Activity, builds the dialogs and sends the signed check. The reply leads to one of
 * three paths: reuse a finished download, show the update prompt, or delete old files and call
 * goToLogin. download's listener drives the progress dialog and saves progress to
 * SharedPreferences, so a later launch can reuse a completed file of the same version and URL.
 */
package com.valtevik.sdk.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.download.DownloadListener;
import com.valtevik.sdk.download.DownloadStatus;
import com.valtevik.sdk.download.FileDownload;
import com.valtevik.sdk.download.FileDownloadManager;
import com.valtevik.sdk.plugin.STSSAggUser;
import com.valtevik.sdk.qnInterface.ISTSSAggActivityCallback;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.http.ReqResult;
import com.valtevik.sdk.utils.http.RequestParams;
import com.valtevik.sdk.utils.http.RequestTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance from getInstance; init must run first, because the dialogs and mContext
 * used by every later step are set there.
 */
public class ApkUpdata {
    private Activity mContext;
    private static ApkUpdata instance;
    /**
     * True when the server's forceStatus is 1; declining or failing the download then ends the
     * activity instead of continuing to login.
     */
    public boolean forceStatus;
    public String downloadUrl;

    private Context appContext;
    private ProgressDialog mProgressDlg;
    private Dialog mDialog;
    private FileDownload download;
    private int packetVersion;
    public static final int HANDLE_DOWNLOAD = 1;
    private AlertDialog.Builder builder;
    /**
     * Set by installApk and cleared by init; onStop reads it to decide whether to show the
     * install-failed dialog.
     */
    private boolean isInstallAPK;
    /**
     * Progress record that is saved to SharedPreferences on every progress event; value is a
     * percent from 0 to 100.
     */
    private DownLoadInfor loadInfor;
    /**
     * Largest jump in percent seen between two progress events in the current download. Once
     * progress is within this margin of 100, the dialog jumps to 100 and shows the unpacking text.
     * It is reset to 0 by init, onFinish and onFail.
     */
    private int maxDownloadSpeed;//进度条进度可能会卡住几秒，设置一下最大的可能

    /**
     * The activity callback is registered once, when the singleton is first created, and it reads
     * the instance fields, so values set by later init calls still apply.
     */
    private ApkUpdata() {
        appContext = STSSAggSdk.getInstance().getApplication();
        STSSAggSdk.getInstance().setActivityCallback(new ISTSSAggActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
                STSSAggSdk.wLog("ApkUpdata", "ApkUpdata onStop");
                // Only the first stop after installApk shows the dialog. builder then stays
                // non-null until init clears it, so repeated stops do not stack dialogs.
                if (isInstallAPK && builder == null) {
                    STSSAggSdk.wLog("ApkUpdata", "ApkUpdata builder");
                    builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("安装失败");
                    builder.setMessage("新版本安装失败");
                    builder.setCancelable(true);
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exit finishes the SDK's current activity.
                            STSSAggSdk.getInstance().getContext().finish();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration config) {

            }
        });
    }

    //读取本地保存的下载信息
    private DownLoadInfor getDownloadFlagValue() {
        // One preferences file keyed by the package name, so there is at most one saved download
        // record per app.
        SharedPreferences sp = appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
        String json = "";
        try {
            // With an empty default, a missing record yields an empty string, which Gson turns
            // into null; parse errors are caught and also return null.
            json = sp.getString(appContext.getPackageName(), "");
            if (json == null) {
                return null;
            }

            STSSAggSdk.dLog("ApkUpdata", "获取本地下载信息：" + json);
            return new Gson().fromJson(json, DownLoadInfor.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void setDownloadFlagValue(DownLoadInfor infor) {
        SharedPreferences sp = appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // apply writes asynchronously, which matters because this runs on every progress event.
        editor.putString(appContext.getPackageName(), new Gson().toJson(infor));
        editor.apply();
        STSSAggSdk.dLog("ApkUpdata", "进度：" + infor.value);
    }

    /**
     * Created lazily on the first call; nothing here synchronizes the creation.
     */
    public static ApkUpdata getInstance() {
        if (null == instance) {
            instance = new ApkUpdata();
        }
        return instance;
    }

    /**
     * Resets the per-run state and starts the version check; it must be given the Activity that
     * will host the dialogs before download can be used.
     */
    public void init(Activity activity) {
        maxDownloadSpeed = 0;
        mContext = activity;
        isInstallAPK = false;
        builder = null;
        loadInfor = new DownLoadInfor();
        initDialog();
        checkUpdata();
    }

    private void checkUpdata() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("game_id", "" + STSSAggSdk.getInstance().getGame_id());
        paramMap.put("channel_id", STSSAggSdk.getInstance().getCurrChannel());
        // The sign is computed from game_id and channel_id sorted by key and then added to the
        // same map, so it is not part of its own hash.
        paramMap.put("sign", STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMapByKey(paramMap)));
        new RequestTask(mContext, new ReqResult() {
            @Override
            public void requestResult(String result) {
                postCheckNewestVersionCommand2Server(result);
            }
        }).execute(new RequestParams(paramMap, STSSAggSdk.getInstance().getURL("qnAgg_url_update")));
    }

    /**
     * Reports an InitResult built with false and clears isUpdate. The user login starts only when
     * isLogin is already set.
     */
    public void goToLogin() {
        InitResult result = new InitResult(false);
        STSSAggSdk.getInstance().onInitResult(result);
        STSSAggSdk.getInstance().isUpdate = false;
        if (STSSAggSdk.getInstance().isLogin) {
            STSSAggUser.getInstance().login();
        }
    }

    /*检查版本信息，加载下载界面*/
    private void postCheckNewestVersionCommand2Server(String result) {
        // An empty reply, a non-1 code, or a version that is not newer than the installed one all
        // lead to goToLogin.
        if (TextUtils.isEmpty(result)) {
            goToLogin();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int state = json.getInt("code");
            if (state != 1) {
                STSSAggSdk.wLog("ApkUpdata", "auth failed. the state is " + state);
                goToLogin();
                return;
            }
            JSONObject jsonData = json.getJSONObject("data");
            STSSAggSdk.dLog("ApkUpdata", "jsonData" + jsonData.toString());
            STSSAggSdk.dLog("ApkUpdata", "sdkUsername:" + (jsonData.toString().contains("sdkUserName") ? jsonData.getString("sdkUserName") : "test"));
            packetVersion = jsonData.getInt("packetVersion");
            downloadUrl = jsonData.getString("downloadUrl");//下载
            int forceFlag = jsonData.getInt("forceStatus");//是否强制更新
            forceStatus = forceFlag == 1;
            // Example: a server packetVersion of 12 against a local 11 starts the update path,
            // while 11 or lower deletes cached downloads and goes to login. getPacketVersion must
            // be a decimal string, or parseInt throws NumberFormatException, which the
            // JSONException catch does not handle.
            int oldPacketVersion = Integer.parseInt(STSSAggSdk.getInstance().getPacketVersion());
            if (packetVersion > oldPacketVersion) {
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setDownLoadPath(downloadUrl);
                    }
                });
            } else {
                fileDelete();
                goToLogin();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, so neither goToLogin nor the update dialog follows
            // it.
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails.
     */
    public static int getAPPVersionCode(Context context) {
        int verCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            String verName = packageInfo.versionName;
            verCode = packageInfo.versionCode;
            STSSAggSdk.dLog("ApkUpdata", verCode + " " + verName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    private void initDialog() {
        // A 0 to 100 horizontal bar the user cannot dismiss, so only onFinish or onFail close it.
        mProgressDlg = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_DARK);
        mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDlg.setIndeterminate(false);
        mProgressDlg.setCancelable(false);
        mProgressDlg.setCanceledOnTouchOutside(false);

        // Update starts download. The other button finishes the activity when the update is
        // forced, and otherwise continues to login.
        mDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK).setTitle("版本更新").setMessage("当前版本过低，是否更新？").setCancelable(false).setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                download();
            }
        }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (forceStatus) {
                    mContext.finish();
                } else {
                    goToLogin();
                }
            }
        }).create();
    }

    private void setDownLoadPath(String url) {
        String filePath = appContext.getExternalFilesDir("STSSAggSdk").getAbsolutePath();
        // The FileDownload is built from the field downloadUrl; the url parameter is used only to
        // compare against the saved record.
        download = new FileDownload(downloadUrl);
        download.setDownloadDir(filePath);
        download.setSuffix(".apk");

        // Same path that download() stores in loadInfor.path: the FileDownload file name plus .apk
        // inside the STSSAggSdk directory.
        File saveFile = new File(download.getDownloadDir(), download.getFileName() + download.getSuffix());
        DownLoadInfor infor = getDownloadFlagValue();
        // An existing file is reused only if the saved record matches this packetVersion and url
        // with value 100, that is a finished download; the installer then starts without
        // prompting.
        if (saveFile.exists() && infor != null && infor.same(packetVersion + "", url, 100)) {
            installApk(appContext, Uri.fromFile(saveFile.getAbsoluteFile()));
        } else {
            if (infor != null) {
                // A finished record that fails the match belongs to another version or URL, so the
                // directory and the record are removed before prompting.
                if (infor.value == 100) {
                    STSSAggSdk.wLog("ApkUpdata", "删掉已下载的上版本信息");
                    fileDelete();
                }
            }
            doNewVersionUpdate();
        }
    }

    private void fileDelete() {
        // Deletes only the top-level files, then the directory. File.delete fails on a non-empty
        // directory, so the directory stays if it still holds subdirectories.
        File file = new File(appContext.getExternalFilesDir("STSSAggSdk").getAbsolutePath());
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            //空文件夹
            if (files == null || files.length == 0) {
                // An empty directory returns here, before the preferences are cleared, so the
                // saved record survives in that case.
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                delete(files[i]);
            }
            file.delete();
        }
        // The saved progress record is cleared even when the directory did not exist.
        SharedPreferences sp = appContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    //进入更新界面
    private void doNewVersionUpdate() {
        STSSAggSdk.dLog("ApkUpdata", "进入更新界面");
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                mDialog.show();
            }
        });
    }

    private void delete(File f) {
        if (f.isFile()) {
            f.delete();
        }
    }

    private void installApk(Context context, Uri uri) {
        // Marked before launching so the onStop handler knows the installer was started.
        isInstallAPK = true;
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setAction replaces the action given to the constructor, so the intent goes out as
        // ACTION_VIEW with the APK MIME type. FLAG_ACTIVITY_NEW_TASK allows starting from the
        // application context that setDownLoadPath passes.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    protected void download() {
        // Reused on a retry; built here only if setDownLoadPath has not set it.
        if (null == download) {
            download = new FileDownload(downloadUrl);
            download.setDownloadDir(appContext.getExternalFilesDir("STSSAggSdk").getAbsolutePath());
            download.setSuffix(".apk");
        }
        loadInfor.downloadUrl = downloadUrl;
        loadInfor.path = new File(download.getDownloadDir(), download.getFileName() + download.getSuffix()).getAbsolutePath();
        loadInfor.versionCode = packetVersion + "";
        // Each attempt restarts the record at 0 for this version, URL and path.
        loadInfor.value = 0;
        // A new listener is registered on every call, including each retry from the failure
        // dialog.
        FileDownloadManager.getInstance().registerListener(new DownloadListener() {
            @Override
            public void onProgress(DownloadStatus status) {
                // Example: progress 40 then 55 gives a speed of 15, so maxDownloadSpeed becomes
                // 15, and any progress from 85 on shows the unpacking text with a full bar.
                int speed = status.getProgress() - loadInfor.value;
                maxDownloadSpeed = speed <= maxDownloadSpeed ? maxDownloadSpeed : speed;
                loadInfor.value = status.getProgress();
                setDownloadFlagValue(loadInfor);
                if (status.getProgress() >= 100 - maxDownloadSpeed) {
                    mProgressDlg.setTitle("正在解压");
                    mProgressDlg.setMessage("请稍候...");
                    mProgressDlg.setProgress(100);
                } else {
                    // Bytes divided by 1048576 give megabytes. For example, 52428800 bytes is
                    // 50.00M, and at 40 percent the text reads 20.00M/50.00M.
                    float mr = (float) (status.getFileSize() / (1024 * 1024.0));
                    float currentSize = (float) (mr * (status.getProgress() / 100.0));
                    String m = String.format("%.2f", mr);
                    String s = String.format("%.2f", currentSize);
                    mProgressDlg.setMessage("已经下载：" + s + "M/" + m + "M");
                    mProgressDlg.setProgress(status.getProgress());
                }
            }

            @Override
            public void onPrepare() {
                // Until a progress event of this attempt is saved, the record still holds the
                // previous attempt's value. At 98 or more, the dialog opens in unpacking mode and
                // fills the bar after 250 ms.
                DownLoadInfor infor = getDownloadFlagValue();
                if (null == infor || infor.value < 98) {
                    mProgressDlg.setTitle("正在更新");
                    mProgressDlg.setMessage("请稍候...");
                    mProgressDlg.show();
                } else {
                    mProgressDlg.setTitle("正在解压");
                    mProgressDlg.setMessage("请稍候...");
                    mProgressDlg.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDlg.setProgress(100);
                        }
                    }, 250);
                }
            }

            @Override
            public void onFinish(final DownloadStatus status) {
                STSSAggSdk.dLog("ApkUpdata", "下载完成");
                // Reset so the next download measures its own jumps.
                maxDownloadSpeed = 0;
                loadInfor.value = status.getProgress();
                //跳到主线程
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDlg.dismiss();
                        // Saves the final progress; setDownLoadPath can reuse the file on a later
                        // launch only if this value is 100.
                        setDownloadFlagValue(loadInfor);
                        // Installs from the save path reported by the downloader, not from
                        // loadInfor.path.
                        installApk(mContext, Uri.fromFile(new File(status.getSavePath())));
                    }
                });
            }

            @Override
            public void onFail(final String errorInfo) {
                maxDownloadSpeed = 0;
                //跳到主线程
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDlg.dismiss();
                        // A forced update offers a retry, which calls download again, or an exit;
                        // an optional update falls through to login.
                        if (forceStatus) {
                            AlertDialog.Builder builderError = new AlertDialog.Builder(mContext);
                            builderError.setTitle("下载失败");
                            builderError.setMessage(errorInfo);
                            builderError.setCancelable(true);
                            builderError.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    download();
                                }
                            });
                            builderError.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    STSSAggSdk.getInstance().getContext().finish();
                                }
                            });
                            builderError.show();
                        } else {
                            goToLogin();
                        }
                    }
                });
            }
        });
        FileDownloadManager.getInstance().start(download);
    }
}
