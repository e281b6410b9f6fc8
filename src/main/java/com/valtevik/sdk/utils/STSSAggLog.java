/*
 * Thin wrappers over android.util.Log at debug, warning and error level, so that all SDK logging
 * passes through one place.
 */
package com.valtevik.sdk.utils;

import android.util.Log;

/**
 * 聚合SDK日志
 */
public class STSSAggLog {
    public static void dLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void wLog(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void eLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
