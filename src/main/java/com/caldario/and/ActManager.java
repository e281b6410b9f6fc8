/*
 * Holds the game activity in a static field and a shared listener list; MainActivity stores itself
 * here in onCreate and walks the list on every event, so getActivity returns null before that.
 */
package com.caldario.and;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 活动管理：保存游戏 Activity，并把其生命周期事件分发给已注册的监听。
 */
public class ActManager {
    private static Activity activity;
    // A listener may register while events are being handed out, so the list is copied on write.
    static final List<DefaultActListener> listeners = new CopyOnWriteArrayList<>();

    public static void registerListener(DefaultActListener listener) {
        listeners.add(listener);
    }

    public static Activity getActivity() {
        return activity;
    }

    static void setActivity(Activity act) {
        activity = act;
    }
}
