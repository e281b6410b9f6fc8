/*
 * One process-wide mutable flag, false at start, that any class may set.
 */
package com.caldario.and;

/**
 * 游戏内网页界面：打开时返回键不退出游戏。
 */
public class WebViewerOnGame {
    public static boolean isopen = false;
}
