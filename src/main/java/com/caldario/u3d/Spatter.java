/*
 * Lazily created singleton that lays a full-screen view over the activity held by ActManager and
 * later removes it. ShowSplash needs that activity set and runs on the caller's thread;
 * DeleteSplash posts the removal to the UI thread.
 */
package com.caldario.u3d;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldario.R;
import com.caldario.and.ActManager;

/**
 * 启动画面：铺满游戏界面的一张图，初始化完成后删除。
 */
public class Spatter {
    private static Spatter instance;
    private View splash;

    public static Spatter getInstance() {
        if (instance == null) {
            instance = new Spatter();
        }
        return instance;
    }

    /**
     * @param view 启动画面，null 为默认启动图
     */
    public void ShowSplash(View view) {
        Activity activity = ActManager.getActivity();
        // null picks the bundled drawable, stretched with FIT_XY to fill the screen whatever its
        // aspect ratio.
        if (view == null) {
            ImageView image = new ImageView(activity);
            image.setImageResource(R.drawable.splash);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            view = image;
        }
        // A second ShowSplash replaces this reference, so only the latest view is removed later
        // and the earlier one stays on screen.
        splash = view;
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 可在任意线程调用；没有启动画面时不做任何事
    public void DeleteSplash() {
        // The field is cleared before posting, so a repeated call finds null and returns, while
        // the Runnable works on its own captured view.
        final View view = splash;
        splash = null;
        if (view == null) {
            return;
        }
        ActManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view that is already detached is skipped instead of failing on a null parent.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }
}
