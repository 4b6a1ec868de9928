// Stand-in for the videowebview library (not served by the registry): a WebView whose pages can
// put their video full screen into a given frame, hiding the action bar meanwhile.
package com.rw.videowebview;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class VideoWebview extends FrameLayout {
    private final WebView webView;

    public VideoWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public void setFullScreenView(final ActionBar actionBar, final FrameLayout fullScreenView) {
        webView.setWebChromeClient(new WebChromeClient() {
            CustomViewCallback callback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                this.callback = callback;
                fullScreenView.addView(view);
                fullScreenView.setVisibility(VISIBLE);
                webView.setVisibility(GONE);
                if (actionBar != null) actionBar.hide();
            }

            @Override
            public void onHideCustomView() {
                fullScreenView.removeAllViews();
                webView.setVisibility(VISIBLE);
                if (actionBar != null) actionBar.show();
                if (callback != null) callback.onCustomViewHidden();
            }
        });
    }
}
