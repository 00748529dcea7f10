/*
 * Shows the login or register web page in a bridge WebView and saves the user once the page
 * reports a successful login. onCreate picks the page from the sign extra, and loadHtml configures
 * the view and registers the getToken, getToken2 and setTitle handlers that the page calls.
 * getToken2 also registers saveLogin. On status 1, saveLogin stores the user in SPUtils, sends a
 * local login broadcast and closes the activity. The page is reloaded on every resume, and the
 * WebView's cookies and cache are cleared on destroy.
 */
package com.dorrerex.ucheng.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.base.WebviewActivity;
import com.dorrerex.ucheng.bean.TitleBean;
import com.dorrerex.ucheng.bean.UserInfo;
import com.dorrerex.ucheng.utils.ClearCache;
import com.dorrerex.ucheng.utils.SPUtils;
import com.dorrerex.ucheng.utils.TokenUtils;
import com.dorrerex.ucheng.utils.json.GsonUtil;
import com.dorrerex.ucheng.webclient.MyWebChormeClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends WebviewActivity {
    @BindView(R.id.imageLoading)
    ImageView imageloading;
    SPUtils spUtils;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.webview)
    BridgeWebView webview;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        ButterKnife.bind(this);
        spUtils = SPUtils.getInstance();
        // Posted so the choice runs after onCreate returns; a sign other than login or register
        // loads no page.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getStringExtra("sign").equals("login")){
                    loadHtml("https://api.app.example/index.php?s=/webchat/Public/login.html");
                }else if (getIntent().getStringExtra("sign").equals("register")){
                    loadHtml("https://api.app.example/index.php?s=/webchat/Public/register.html");
                }



            }
        });


    }

    /**
     * Called from the page's setTitle handler; the back arrow closes this activity.
     */
    private void initToolbar(String title) {
        toolbar.setNavigationIcon(R.mipmap.ic_back);//设置返回箭头
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });


    }

    @Override
    public void loadHtml(String url) {
        initWebViewSettings(webview);
        webview.setDefaultHandler(new DefaultHandler());
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChormeClient(LoginActivity.this));
        webview.loadUrl(url);
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        //前端调用的第一个方法
        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Both token handlers answer with parameters built from the current time, and the
                // second one also passes this activity to TokenUtils.
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp));

            }
        });
        //前端调用的第二个方法
        webview.registerHandler("getToken2", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp, LoginActivity.this));
                // The saveLogin handler is registered only here, so saveLogin has no dedicated
                // handler until the page has called getToken2.
                saveLogin();
            }
        });
        //前端调用的设置标题方法
        webview.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // The message is parsed as JSON into a TitleBean, whose title fills the toolbar.
                TitleBean bean = GsonUtil.jsonToBean(s, TitleBean.class);
                initToolbar(bean.getTitle());
            }
        });
    }

    private void saveLogin() {
        webview.registerHandler("saveLogin", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                UserInfo info = GsonUtil.jsonToBean(s, UserInfo.class);
                // Any status other than 1 leaves storage unchanged and keeps the page open.
                if (info.getStatus() == 1) {
                    //登录成功后执行保存数据，关闭页面
                    UserInfo.DataBean data = info.getData();
                    Log.e("TAG", "data:" + data);
                    String id = data.getId();
                    String phone = data.getPhone();
                    // Appending an empty string turns these values into text, so a null value
                    // becomes the string null.
                    String is_look = data.getIs_look() + "";
                    String turename = data.getTurename() + "";


                    Map<String, String> map = new HashMap<>();
                    map.put("id", id);
                    map.put("phone", phone);
                    map.put("is_look", is_look);
                    map.put("turename", turename);
                    // Only these four fields are saved, as one JSON object under userinfo, and id
                    // is also stored on its own.
                    String userinfo = GsonUtil.mapToJson(map);
                    //发送登录广播，通知刷新数据
                    Intent intent_rf = new Intent("login");
                    // Receivers of the local login broadcast get reload=yes as the refresh flag.
                    intent_rf.putExtra("reload", "yes");
                    LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent_rf);
                    spUtils.put("userinfo", userinfo);
                    spUtils.put("id", id);

                    LoginActivity.this.finish();

                }
            }
        });

    }

    protected class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // The loading image stays visible from page start to page finish.
            imageloading.setVisibility(View.VISIBLE);
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            imageloading.setVisibility(View.GONE);
            super.onPageFinished(webView, s);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen refreshes the page.
        webview.reload();
        // Umeng analytics session start, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed first, and then its cookies and the WebView cache are cleared.
        if (webview != null) {
            webview.destroy();
            ClearCache.clearCookie(webview, this);
            ClearCache.clearWebViewCache(this);
        }
    }
}
