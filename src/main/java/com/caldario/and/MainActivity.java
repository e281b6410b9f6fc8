/*
 * Forwards each activity lifecycle event, key press, activity result and permission result to
 * every listener in ActManager, always calling the framework's own handler first. onCreate
 * publishes the activity before anything else, so code reached from there can find it. Back never
 * finishes the activity by default: onBackPressed skips the framework handler and onKeyDown always
 * reports back as handled, leaving exit to the listeners.
 */
package com.caldario.and;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.caldario.issue.WGChannelAgent;

/**
 * 游戏主界面：把生命周期、按键与权限结果转发给 ActManager 的监听。
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that any code reached from here can get the activity back through
        // ActManager.getActivity.
        ActManager.setActivity(this);
        // Creates and registers the configured agent before the listeners get onCreate.
        WGChannelAgent.getInstance().ShowSplash();
        // A listener registered during the splash call above is already in the list and gets this
        // onCreate; the copy-on-write iterator works on a snapshot, so one added inside this loop
        // waits until the next event.
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners run after super.onDestroy, and ActManager still holds this activity afterwards
        // because nothing here clears it.
        super.onDestroy();
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent goes straight to the listeners; setIntent is not called, so getIntent
        // still returns the launching intent.
        super.onNewIntent(intent);
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Example: KEYCODE_BACK with every listener returning false still returns true and
        // super.onKeyDown never runs; an unclaimed volume key falls through to super, which
        // decides.
        for (DefaultActListener listener : ActManager.listeners) {
            // The |= does not short-circuit, so every listener receives the key even after an
            // earlier one returned true.
            handled |= listener.onKeyDown(keyCode, event);
        }
        // The listeners handle back themselves (the agent's exit), so the system does not finish
        // the activity on it.
        return handled || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the framework default of finishing the activity
        // does not happen; only the listeners react to back.
        for (DefaultActListener listener : ActManager.listeners) {
            listener.onBackPressed();
        }
    }
}
