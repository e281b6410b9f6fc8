/*
 * No-op base for activity listeners: a subclass overrides only the events it needs and registers
 * through ActManager.registerListener, after which MainActivity calls it in registration order.
 */
package com.caldario.and;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 活动监听：按需重写 Activity 的生命周期事件。
 */
public class DefaultActListener {
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returning true claims the key; MainActivity ORs every listener's answer, so this default
     * false leaves the decision to other listeners and the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onBackPressed() {
    }
}
