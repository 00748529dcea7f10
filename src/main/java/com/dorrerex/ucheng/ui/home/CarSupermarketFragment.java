/*
 * Hosts a remote web page in a bridged WebView and lets that page drive native behaviour through
 * named JavaScript handlers. onCreateView binds the views, shows either the WebView or a failure
 * panel depending on connectivity, then loadHtml records the start URI, installs the clients and
 * handlers and loads the page. The handlers set the toolbar title, post a footer message on the
 * EventBus, open a share sheet, return a token or the stored user info, and open the login screen.
 * Token and user-info requests are answered only while the current page has the same scheme and
 * host as the start URI. A local broadcast receiver, registered in onCreate and removed in
 * onDetach, reloads the page on matching intents, and onDestroy tears down the WebView along with
 * its cache and cookies.
 */
package com.dorrerex.ucheng.ui.home;

import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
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
import com.dorrerex.ucheng.bean.ShareBean;
import com.dorrerex.ucheng.bean.TitleBean;
import com.dorrerex.ucheng.ui.LoginActivity;
import com.dorrerex.ucheng.utils.ClearCache;
import com.dorrerex.ucheng.utils.NetworkUtils;
import com.dorrerex.ucheng.utils.SPUtils;
import com.dorrerex.ucheng.utils.TokenUtils;
import com.dorrerex.ucheng.utils.json.GsonUtil;
import com.dorrerex.ucheng.webclient.MyWebChormeClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;
import java.util.Map;

import miaoyongjun.autil.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CarSupermarketFragment extends WebviewFragment {

    @BindView(R.id.webview)
    BridgeWebView webview;
    @BindView(R.id.imageLoading)
    ImageView imageloading;
    Unbinder unbinder;
    @BindView(R.id.ll_fail)
    PercentLinearLayout llFail;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Latest share sheet built by showDialog; its cancel button dismisses whatever dialog this
     * field holds when it is tapped.
     */
    private Dialog dialog;
    private LocalBroadcastManager broadcastManager;
    /**
     * Start URI recorded by loadHtml. isHomeSitePage compares the current page against it and
     * returns false while it is null.
     */
    private Uri homeUri;


    @Override
    public int provideContentViewId() {
        return R.layout.fragment_carmarket;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity is available for the
        // broadcast manager lookup; the matching unregister is in onDetach.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(provideContentViewId(), container, false);
        // Binding must come before loadView and loadHtml because both use the bound fields; the
        // Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, view);
        loadView(view);
        String url = "https://api.carsite.example/index.php?s=/webchat/product/car_market.html";
        loadHtml(url);
        return view;

    }

    @Override
    public void loadView(View view) {
        // The toolbar stays hidden until the page calls setTitle with type 0 or 1.
        toolbar.setVisibility(View.GONE);
        // Offline at start, the failure panel replaces the WebView; loadHtml still runs afterwards
        // and loads the URL into the hidden view.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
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
     * Adds a back arrow that steps back through the WebView history; with no history to go back
     * to, the tap does nothing.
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
        // Parsed before the page loads, so isHomeSitePage has a reference by the time the page
        // starts calling handlers.
        homeUri = Uri.parse(url);
        initWebViewSettings(webview);
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChormeClient(getActivity()));
        webview.loadUrl(url);
        // Returning true consumes every long press, which suppresses the WebView's default
        // long-press behaviour.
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
                // Forwards the page's raw string on the EventBus as a map with the keys data and
                // code; nothing is sent back to the page.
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
                // Type 1 shows the title with a back arrow through initToolbar, type 0 shows it
                // with no navigation icon, and any other type leaves the toolbar as it is.
                TitleBean bean = GsonUtil.jsonToBean(data, TitleBean.class);
                if (bean.getType().equals("1")) {
                    toolbar.setVisibility(View.VISIBLE);
                    initToolbar(bean.getTitle());
                } else if (bean.getType().equals("0")) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setNavigationIcon(null);
                    toolbarTitle.setText(bean.getTitle());
                    toolbarTitle.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });

        webview.registerHandler("wxshare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "WX_SHARE:" + data);

                // Pulls the image URL, title, link and description out of the JSON and opens the
                // share sheet; the page gets no callback.
                ShareBean bean = GsonUtil.jsonToBean(data, ShareBean.class);
                String imgUrl = bean.getImgUrl();
                String title = bean.getTitle();
                String link = bean.getLink();
                String desc = bean.getDesc();
                showDialog(imgUrl, title, link, desc);
            }
        });

        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "TOKEN:" + data);
                // Away from the start site the callback is never invoked, so the page's response
                // handler simply never fires.
                if (!isHomeSitePage()) {
                    return;
                }
                // The current time in milliseconds is passed to TokenUtils.getParam, so each
                // request yields a value for that moment.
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
                // An empty stored string counts as logged out, and the page then receives a fixed
                // Chinese "not logged in" message instead of the user info.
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
                // Opens LoginActivity with the sign extra set to login; no result is returned to
                // the page from here.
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
     * Shows the loading image from each page start until that page finishes, and calls super both
     * times so the bridge client's own page handling still runs.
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

    /**
     * 友盟分享回调监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // The share callbacks only log: WEIXIN maps to suffix 1 and WEIXIN_CIRCLE to suffix 2,
            // and other platforms are ignored.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                Log.e("TAG", "successful-1");
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Log.e("TAG", "successful-2");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                Log.e("TAG", "fail-1");
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Log.e("TAG", "fail-2");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                Log.e("TAG", "cancel-1");
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Log.e("TAG", "cancel-2");
            }
        }
    };

    /**
     * 自定义分享弹窗
     *
     * @param url
     * @param title
     * @param link
     * @param desc
     */
    private void showDialog(final String url, final String title, final String link, final String desc) {
        // Inflated without a parent, so the size and position come from the window attributes set
        // below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null);
        dialog = new Dialog(getActivity(), R.style.transprentFrameWindowStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window toward the bottom edge; with full
        // width and wrap-content height it appears as a bottom sheet.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示大小
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        ImageView img_wx = view.findViewById(R.id.img_weixin);
        ImageView img_friend = view.findViewById(R.id.img_friend);
        Button btn_cancel = view.findViewById(R.id.dialog_quit);
        img_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh web share from the captured values, using the image URL
                // as the thumbnail and sending results to umShareListener.
                UMWeb web = new UMWeb(link);
                web.setTitle(title);
                web.setDescription(desc);
                web.setThumb(new UMImage(getActivity(), url));
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
            }
        });

        img_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same share as the WeChat button, but it targets WEIXIN_CIRCLE.
                UMWeb web = new UMWeb(link);
                web.setTitle(title);
                web.setDescription(desc);
                web.setThumb(new UMImage(getActivity(), url));
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.btn_reload)
    void reload() {
        // Offline, a toast reports that the network is not connected and the failure panel stays;
        // online, the page reloads and the WebView replaces the panel. The toolbar is left hidden
        // either way.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.show(getActivity(), "网络未连接");
        } else {
            webview.reload();
            webview.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
        }

    }

    /**
     * Listens for the carmarket and login actions through the local broadcast manager only, so
     * broadcasts sent from other apps never reach it.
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
            // A value of yes in either the change or the reload extra triggers a reload; any other
            // value or a missing extra does nothing.
            if ("yes".equals(change) || "yes".equals(reload)) {
                // The reload is posted as a later message on the receiving thread's looper instead
                // of running inside onReceive.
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
        // Pairs with the registration in onCreate; after this point, broadcasts no longer trigger
        // reloads.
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
        // unbind nulls the bound fields, so the WebView cleanup has to run before it.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can deliver share outcomes to
        // umShareListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
