/*
 * Province picker as an H5 page: onCreate binds views, then posts loadHtml with the picker URL,
 * which sets up the web view, its clients, a getToken handler and an editGPS handler. editGPS
 * passes the page's choice to the rest of the app as a local broadcast and closes the screen. The
 * inner client toggles imageloading around each page load; onDestroy destroys the web view and
 * wipes cookies and web caches through ClearCache.
 */
package com.dorrerex.ucheng.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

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
 * 选择省份页面。控件由SelectProvinceActivity_ViewBinding绑定，这里不加@BindView
 */
public class SelectProvinceActivity extends WebviewActivity {
    /**
     * These fields hide the base class's webview; loadHtml and onDestroy use these, while the
     * inherited canGoBack and goBack use the base field.
     */
    BridgeWebView webview;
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
                loadHtml(Constant.SELECT_PROVINCE);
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
                // one on every request.
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp));
            }
        });
        //选择地址后通知首页刷新，关闭页面
        webview.registerHandler("editGPS", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's data string goes out unparsed under the action location, with refresh
                // set to yes; LocalBroadcastManager delivers it only to receivers inside this app.
                // finish follows, so the picker closes as soon as the choice is sent.
                Intent intent = new Intent("location");
                intent.putExtra("refresh", "yes");
                intent.putExtra("data", data);
                LocalBroadcastManager.getInstance(SelectProvinceActivity.this).sendBroadcast(intent);
                finish();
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
