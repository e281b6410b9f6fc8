/*
 * Mirrors the Activity lifecycle and input callbacks, so a host Activity can forward each event
 * with its arguments to the SDK.
 */
package com.valtevik.sdk.qnInterface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity 生命周期回调
 */
public interface ISTSSAggActivityCallback {
    void onCreate();

    void onStart();

    void onNewIntent(Intent intent);

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onConfigurationChanged(Configuration config);
}
