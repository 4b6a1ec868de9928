/*
 * Plays a class video in a window that blocks screenshots. The source text comes from the "url"
 * extra or, when that is null, from the "android" extra, and the activity finishes when neither
 * gives non-empty text. With the "isBrainCert" flag the text is rendered as HTML in a plain
 * WebView; otherwise it is loaded as an address in a VideoWebview that can expand into a
 * full-screen frame.
 */
package com.example.dell.joacdemy.ShowClassVideo;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.rw.videowebview.VideoWebview;

public class ClassVideo extends BasedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_class_video);
        String urL = null;

        if (getIntent().getStringExtra("url") != null) {
            urL = getIntent().getStringExtra("url");
        } else
            urL = getIntent().getStringExtra("android");

        if (urL == null || urL.isEmpty()) {
            finish();
        } else {
            WebView webview = (WebView) findViewById(R.id.webView1);

            // The two branches hide each other's views, so only one player is visible.
            if (getIntent().getBooleanExtra("isBrainCert", false)) {
                findViewById(R.id.webview).setVisibility(View.GONE);
                findViewById(R.id.fullscreen_view).setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                // In this branch the extra holds markup rather than an address, so loadData
                // renders it directly.
                webview.loadData(urL, "text/html", "UTF-8");
            } else {
                webview.setVisibility(View.GONE);
                findViewById(R.id.webview).setVisibility(View.VISIBLE);
                findViewById(R.id.fullscreen_view).setVisibility(View.VISIBLE);
                VideoWebview video_webview = (VideoWebview) findViewById(R.id.webview);
                video_webview.getWebView().loadUrl(urL);
                //Set video view
                video_webview.setFullScreenView(getSupportActionBar(), (FrameLayout) findViewById(R.id.fullscreen_view));
                //Webview setting
                video_webview.getSettings().setSupportZoom(false);
                video_webview.getSettings().setLoadWithOverviewMode(true);
                video_webview.getSettings().setUseWideViewPort(true);
            }
        }
    }

}
