/*
 * Static device helpers used for request parameters: network state, a device description and the
 * IMEI.
 */
package com.valtevik.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SDKTools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, so the result is
        // false.
        return info != null && info.isConnected();
    }

    // 设备信息：厂商_型号_系统版本
    public static String getDeviceInfor() {
        // For example, manufacturer 'M', model 'X1' and release '9' give 'M_X1_9'.
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    // 读不到（无权限或无电话功能）时为 ""
    public static String getIMEI(Context context) {
        // The catch also covers a missing phone-state permission, which makes getDeviceId throw a
        // SecurityException.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
