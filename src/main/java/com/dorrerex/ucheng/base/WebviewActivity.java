/*
 * Base for H5 activities: holds the bound BridgeWebView, offers back navigation through it and
 * leaves loading a URL to subclasses.
 */
package com.dorrerex.ucheng.base;

import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.dorrerex.ucheng.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 加载H5页面的Activity基类
 */

public abstract class WebviewActivity extends BaseActivity {

    @BindView(R.id.webview)
    BridgeWebView webview;

    /**
     * 开启JS和DOM存储
     */
    protected void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Reads the field declared here; a same-named field in a subclass hides it rather than taking
     * its place.
     */
    public boolean canGoBack() {
        return webview.canGoBack();
    }

    public void goBack() {
        webview.goBack();
    }

    public abstract void loadHtml(String url);
}
