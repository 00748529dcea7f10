/*
 * Hosts a remote web page in a bridged WebView whose JavaScript can set the toolbar title, post a
 * footer message on the EventBus, request a token or the stored user info, and open the login
 * screen. onCreateView binds the views, shows either the WebView or a failure panel depending on
 * connectivity, and then loadHtml records the start URI, installs the clients and handlers and
 * loads the page. Token and user-info requests are answered only while the current page has the
 * same scheme and host as that start URI. A local broadcast receiver, registered from onCreate to
 * onDetach, reloads the page, and onDestroy destroys the WebView and clears its cache and cookies.
 */
package com.dorrerex.ucheng.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.base.WebviewFragment;
import com.dorrerex.ucheng.bean.TitleBean;
import com.dorrerex.ucheng.ui.LoginActivity;
import com.dorrerex.ucheng.utils.ClearCache;
import com.dorrerex.ucheng.utils.NetworkUtils;
import com.dorrerex.ucheng.utils.SPUtils;
import com.dorrerex.ucheng.utils.TokenUtils;
import com.dorrerex.ucheng.utils.json.GsonUtil;
import com.dorrerex.ucheng.webclient.MyWebChormeClient;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CooperationFragment extends WebviewFragment {
    @BindView(R.id.webview)
    BridgeWebView webview;
    @BindView(R.id.imageLoading)
    ImageView imageloading;
    @BindView(R.id.ll_fail)
    PercentLinearLayout llFail;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    private LocalBroadcastManager broadcastManager;
    /**
     * Start URI set by loadHtml; isHomeSitePage returns false until it is set.
     */
    private Uri homeUri;
    Unbinder unbinder;


    @Override
    public int provideContentViewId() {
        return R.layout.fragment_cooperation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(provideContentViewId(), container, false);
        // Must run before loadView and loadHtml, which use the bound fields; released in
        // onDestroy.
        unbinder = ButterKnife.bind(this, view);
        loadView(view);
        String url = "https://api.carsite.example/index.php?s=/webchat/index/cooperative.html";
        loadHtml(url);
        return view;
    }

    @Override
    public void loadView(View view) {
        // Offline, the toolbar is hidden along with the WebView and the failure panel shows;
        // online, the toolbar keeps whatever visibility the layout gives it.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            toolbar.setVisibility(View.GONE);
            webview.setVisibility(View.GONE);
            llFail.setVisibility(View.VISIBLE);

        } else {
            webview.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadData() {

    }

    /**
     * Adds a back arrow that walks back through the WebView history; when there is no history, the
     * tap does nothing.
     */
    private void initToolbar(String title) {
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canGoBack()) {
                    goBack();
                }
            }
        });
    }

    /**
     * 重写loadHtml方法，加载html
     *
     * @param url
     */
    @Override
    public void loadHtml(String url) {
        // Recorded before loading, so handler calls from the first page can already be checked
        // against it.
        homeUri = Uri.parse(url);
        initWebViewSettings(webview);
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChormeClient(getActivity()));
        webview.loadUrl(url);
        // Returning true consumes every long press and suppresses the WebView's default long-press
        // behaviour.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        //注册JSHandler
        webview.registerHandler("footBarCtr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Posts the page's string on the EventBus as a map whose code is carmarket; the
                // page gets no reply.
                Log.e("TAG", "FOOTBARCTR:" + data);
                Map map = new HashMap();
                map.put("data", data);
                map.put("code", "carmarket");
                EventBus.getDefault().post(map);
                Log.e("TAG", data);

            }
        });

        webview.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SET_TITLE:" + data);
                TitleBean bean = GsonUtil.jsonToBean(data, TitleBean.class);
                Log.e("TAG", "TYPE:" + bean.getType());
                // Type 0 shows the bare title with no navigation icon, type 1 adds the back arrow
                // through initToolbar, and any other type changes nothing.
                if (bean.getType().equals("0")) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setNavigationIcon(null);
                    toolbarTitle.setText(bean.getTitle());
                    toolbarTitle.setTextColor(getResources().getColor(R.color.white));
                } else if (bean.getType().equals("1")) {
                    toolbar.setVisibility(View.VISIBLE);
                    initToolbar(bean.getTitle());
                }
            }
        });

        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "TOKEN:" + data);
                // Off the start site the callback is never invoked, so the page never receives a
                // token.
                if (!isHomeSitePage()) {
                    return;
                }
                // The token parameter is derived from the current time in milliseconds, so each
                // request produces a fresh value.
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp));
            }
        });

        webview.registerHandler("isLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "IS_LOGIN:" + data);
                if (!isHomeSitePage()) {
                    return;
                }
                String userInfo = SPUtils.getInstance().getString("userinfo");
                // An empty stored string counts as logged out, and the page then gets a fixed
                // Chinese "not logged in" message instead.
                if (!"".equals(userInfo)) {
                    function.onCallBack(userInfo);
                } else {
                    function.onCallBack("没有登录");
                }
            }
        });

        webview.registerHandler("showLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SHOW_LOGIN:" + data);
                // Launches LoginActivity with the sign extra set to login; nothing is returned to
                // the page.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("sign", "login");
                startActivity(intent);
            }
        });
    }

    private boolean isHomeSitePage() {
        String current = webview.getUrl();
        if (current == null || homeUri == null || homeUri.getHost() == null) {
            return false;
        }
        Uri uri = Uri.parse(current);
        return homeUri.getScheme() != null && homeUri.getScheme().equalsIgnoreCase(uri.getScheme())
                && homeUri.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Shows the loading image while each page loads and calls super so the bridge client's own
     * handling still runs.
     */
    protected class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            imageloading.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            imageloading.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }


    }

    @OnClick(R.id.btn_reload)
    void reload() {
        // Offline, the tap does nothing and shows no message. Online, it shows the toolbar and
        // WebView again and reloads the page.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            webview.reload();
            toolbar.setVisibility(View.VISIBLE);
            webview.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
        }

    }

    /**
     * Listens for the carmarket and login actions on the local broadcast manager; the registration
     * is removed in onDetach.
     */
    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("carmarket");
        intentFilter.addAction("login");
        broadcastManager.registerReceiver(mReloadReceiver, intentFilter);
    }

    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String change = intent.getStringExtra("change");
            String reload = intent.getStringExtra("reload");
            // Either extra equal to yes triggers a reload; other values or missing extras are
            // ignored.
            if ("yes".equals(change) || "yes".equals(reload)) {
                // Posts the reload to the receiving thread's looper so it runs after onReceive
                // returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        webview.reload();
                    }
                });
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // After this point, broadcasts no longer reach the receiver or touch the WebView.
        broadcastManager.unregisterReceiver(mReloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fragment销毁的时候，销毁WebView的缓存以及相关数据
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView cleanup runs before unbind, because unbind nulls the bound fields it uses.
        if (webview != null) {
            webview.destroy();
            ClearCache.clearWebViewCache(getActivity());
            ClearCache.clearCookie(webview, getActivity());
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
