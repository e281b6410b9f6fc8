/*
 * Gives every IActivityCallback method an empty body, so a channel can extend it, override only
 * the events it handles and register the object through ActivityCallBack.setActivityCallback.
 * Events left alone are ignored silently, including configuration changes and permission results,
 * which take the same no-op path as the lifecycle methods.
 */
package com.valtevik.sdk.adapter;

import android.content.Intent;
import android.content.res.Configuration;

import com.valtevik.sdk.interfaces.IActivityCallback;

/**
 * 生命周期回调的空实现，按需重写
 */
public class STSSAggActivityCallbackAdapter implements IActivityCallback {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
