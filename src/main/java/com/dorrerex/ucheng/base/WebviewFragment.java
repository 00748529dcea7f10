/*
 * Fragment base for H5 pages: besides the bound BridgeWebView it holds a load-failure panel and a
 * reload button from the same layout, offers back navigation through the web view and leaves
 * loading to subclasses.
 */
package com.dorrerex.ucheng.base;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;

import com.dorrerex.ucheng.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * 加载H5页面的Fragment基类
 */

public abstract class WebviewFragment extends BaseFragment {

    /**
     * Filled by ButterKnife binding, which BaseFragment does not do; canGoBack and goBack throw if
     * called while it is null.
     */
    @BindView(R.id.webview)
    BridgeWebView webview;
    @BindView(R.id.ll_fail)
    PercentLinearLayout llFail;
    @BindView(R.id.btn_reload)
    Button btnReload;

    /**
     * 开启JS和DOM存储
     */
    protected void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public boolean canGoBack() {
        return webview.canGoBack();
    }

    public void goBack() {
        webview.goBack();
    }

    public abstract void loadHtml(String url);
}
