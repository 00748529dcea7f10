/*
 * Message screen as an H5 page: onCreate binds views, then posts loadHtml with the message URL,
 * which sets up the web view, its two clients and a getToken bridge handler. The inner client
 * shows imageloading during each page load and hides it at the end; onDestroy destroys the web
 * view and wipes cookies and web caches through ClearCache.
 */
package com.dorrerex.ucheng.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.dorrerex.ucheng.Constant;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.base.WebviewActivity;
import com.dorrerex.ucheng.utils.ClearCache;
import com.dorrerex.ucheng.utils.TokenUtils;
import com.dorrerex.ucheng.webclient.MyWebChormeClient;

/**
 * 消息通知页面
 */
public class MessageActivity extends WebviewActivity {
    /**
     * Bound here, apart from the base class's own webview field; loadHtml and onDestroy use this
     * one, canGoBack and goBack the base one.
     */
    @BindView(R.id.webview)
    BridgeWebView webview;
    @BindView(R.id.imageLoading)
    ImageView imageloading;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Posted rather than called directly, so loading starts on a later main-thread turn, after
        // onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadHtml(Constant.MESSAGE);
            }
        });
    }

    @Override
    public void loadHtml(String url) {
        initWebViewSettings(webview);
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChormeClient(this));
        webview.loadUrl(url);
        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Each call builds its parameter from the current time, so the page gets a fresh
                // one per request.
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp));
            }
        });
    }

    protected class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // imageloading is the outer activity's field; super runs after so the bridge client's
            // own handling still happens.
            imageloading.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            imageloading.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the view was never bound, so a screen closed early does not throw here.
        if (webview != null) {
            webview.destroy();
            ClearCache.clearCookie(webview, this);
            ClearCache.clearWebViewCache(this);
        }
    }
}
