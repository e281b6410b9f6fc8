/*
 * Shows a full-screen WebView that loads the 'url' extra, with the 'json' extra appended as a
 * query parameter.
 */
package com.valtevik.sdk.identify;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 防沉迷提醒页：在 WebView 中打开 url，并把 json 作为参数带上
 */
public class STSSAggGameIDActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        String json = getIntent().getStringExtra("json");
        webView.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("json", json).build().toString());
    }
}
