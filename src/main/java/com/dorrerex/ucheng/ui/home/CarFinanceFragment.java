/*
 * Hosts a hybrid web page in a BridgeWebView and links its JavaScript to native features through
 * named bridge handlers. onCreate registers a local broadcast receiver that reloads the page.
 * onCreateView inflates and binds the views, lets loadView choose between the web page and a
 * failure panel based on connectivity, then calls loadHtml, which installs the clients, loads the
 * URL and registers the handlers. Through these handlers the page can fetch a token, read stored
 * user info, set the toolbar, post footer state over EventBus, open the login screen and open a
 * share dialog that sends through Umeng ShareAction. onDestroy destroys the web view and clears
 * its cache and cookies.
 */
package com.dorrerex.ucheng.ui.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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

import org.greenrobot.eventbus.EventBus;

public class CarFinanceFragment extends WebviewFragment {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Loading indicator that MyWebViewClient shows when each page starts loading and hides when it
     * finishes.
     */
    @BindView(R.id.imageLoading)
    ImageView imageloading;
    @BindView(R.id.webview)
    BridgeWebView webview;
    /**
     * Failure panel shown in place of the web view when there is no network; btnReload sits on it.
     */
    @BindView(R.id.ll_fail)
    PercentLinearLayout llFail;
    @BindView(R.id.btn_reload)
    Button btnReload;
    /**
     * Holds the share dialog most recently built by showDialog, which replaces it on every call;
     * the cancel button dismisses it through this field.
     */
    private Dialog dialog;
    /**
     * Kept so that onDetach can unregister the same receiver that onCreate registered.
     */
    private LocalBroadcastManager broadcastManager;
    Unbinder unbinder;
    private View view;

    @Override
    public int provideContentViewId() {
        return R.layout.fragment_carfinance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance, in onCreate, and paired with the unregister call
        // in onDetach.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(provideContentViewId(), container, false);
        // Binding has to come before loadView and loadHtml because both use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        loadView(view);
        loadHtml("https://api.carapp.example/index.php?s=/webchat/product/car_finance.html");
        return view;
    }

    @Override
    public void loadView(View view) {
        // The toolbar starts hidden; only the setTitle bridge handler makes it visible again.
        toolbar.setVisibility(View.GONE);
        //无网络时显示失败页面
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            webview.setVisibility(View.GONE);
            llFail.setVisibility(View.VISIBLE);
        } else {
            webview.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because all content comes from the web page loaded in onCreateView.
     */
    @Override
    public void loadData() {

    }

    @OnClick(R.id.btn_reload)
    void reload() {
        // The reload runs only when the device is connected; when it is offline a tap does nothing
        // and the failure panel stays visible.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            webview.reload();
            webview.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
        }
    }

    /**
     * Used for title type "1": it shows a back icon whose click steps back through the web view
     * history only when the inherited canGoBack reports history, so on the first page the click
     * does nothing.
     */
    private void initToolbar(String title) {
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CarFinanceFragment.this.canGoBack()) {
                    CarFinanceFragment.this.goBack();
                }
            }
        });
    }

    /**
     * 注册刷新页面的广播
     */
    private void registerReceiver() {
        // Listens for the "carfince" and "login" actions, but the receiver itself decides by the
        // intent's extras, not by which action arrived.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("carfince");
        intentFilter.addAction("login");
        broadcastManager.registerReceiver(mReloadReceiver, intentFilter);
    }


    @Override
    public void loadHtml(String url) {
        // Settings and clients are installed before loadUrl so that the first page load already
        // uses them.
        initWebViewSettings(webview);
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChormeClient(getActivity()));
        //加载H5网页
        webview.loadUrl(url);
        // 添加长按事件监听
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's default long-press
                // handling never starts.
                return true;
            }
        });
        // Answers the page with TokenUtils.getParam applied to the current time in milliseconds,
        // delivered through the bridge callback.
        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "TOKEN:" + data);
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp));
            }
        });
        // Sends no answer to the page; it posts a raw Map with "data" set to the page's string and
        // "code" set to "carfinan" on the default EventBus, so subscribers can use the code to
        // tell where the event came from.
        webview.registerHandler("footBarCtr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "FOOTBARCTR:" + data);
                Map map = new HashMap();
                map.put("data", data);
                map.put("code", "carfinan");
                EventBus.getDefault().post(map);
            }
        });
        webview.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SET_TITLE:" + data);
                // The page's JSON is parsed into a TitleBean; the type is compared as a string, so
                // "0" shows the toolbar with the title and no navigation icon, "1" shows it with a
                // back icon through initToolbar, and any other type leaves the toolbar as it was.
                TitleBean bean = GsonUtil.jsonToBean(data, TitleBean.class);
                Log.e("TAG", "TYPE:" + bean.getType());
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
        // Parses the JSON into a ShareBean and opens the share dialog with its image URL, title,
        // link and description; the bridge callback is not used.
        webview.registerHandler("wxshare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "WX_SHARE:" + data);
                ShareBean bean = GsonUtil.jsonToBean(data, ShareBean.class);
                String imgUrl = bean.getImgUrl();
                String title = bean.getTitle();
                String link = bean.getLink();
                String desc = bean.getDesc();
                showDialog(imgUrl, title, link, desc);
            }
        });
        webview.registerHandler("showLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SHOW_LOGIN:" + data);
                // Starts LoginActivity with the extra sign=login and waits for no result; this
                // fragment's receiver also listens for the "login" action.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("sign","login");
                startActivity(intent);
            }
        });
        // Same name and body as the getToken handler above: it returns TokenUtils.getParam for the
        // current time.
        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "TOKEN:" + data);
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp));
            }
        });
        webview.registerHandler("isLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "IS_LOGIN:" + data);
                // A non-empty stored "userinfo" string is sent back to the page unchanged; an
                // empty one is answered with a fixed not-logged-in message, so the page has to
                // tell the two cases apart by their content.
                String userInfo = SPUtils.getInstance().getString("userinfo");
                if (!"".equals(userInfo)) {
                    function.onCallBack(userInfo);
                } else {
                    function.onCallBack("没有登录");
                }

            }
        });
    }

    /**
     * The parameter url is the thumbnail image address, while link is the page being shared.
     */
    private void showDialog(final String url, final String title, final String link, final String desc) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null);
        dialog = new Dialog(getActivity(), R.style.transprentFrameWindowStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        wl.x = 0;
        // The vertical offset is set to the full default display height, with the width matching
        // the parent and the height wrapping the content.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 设置宽高
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the modified attributes to the dialog's window.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);

        ImageView img_wx = view.findViewById(R.id.img_weixin);
        ImageView img_friend = view.findViewById(R.id.img_friend);
        Button btn_cancel = view.findViewById(R.id.dialog_quit);
        // Both share targets build the same UMWeb from link, title, desc and the url thumbnail;
        // only the platform differs, WEIXIN here and WEIXIN_CIRCLE below.
        img_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(link);
                web.setTitle(title);   //标题
                web.setDescription(desc); // 内容
                web.setThumb(new UMImage(getActivity(), url));  //缩略图

                // Sharing runs asynchronously, and its outcome is reported to umShareListener, not
                // here.
                new ShareAction(getActivity())
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        img_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(link);
                web.setTitle(title);   //标题
                web.setDescription(desc); // 内容
                web.setThumb(new UMImage(getActivity(), url));  //缩略图

                new ShareAction(getActivity())
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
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

    /**
     * Only logs results: suffix -1 for WEIXIN and -2 for WEIXIN_CIRCLE, and nothing for other
     * platforms; the dialog stays open whatever the outcome.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            if (platform == SHARE_MEDIA.WEIXIN) {
                Log.e("TAG", "successful-1");
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Log.e("TAG", "successful-2");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            if (platform == SHARE_MEDIA.WEIXIN) {
                Log.e("TAG", "fail-1");

            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Log.e("TAG", "fail-2");

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                Log.e("TAG", "cancel-1");

            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Log.e("TAG", "cancel-2");

            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        broadcastManager.unregisterReceiver(mReloadReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed first, and then the cache and cookie helpers run with the
        // activity and that same view.
        if (webview != null) {
            webview.destroy();
            //清空缓存
            ClearCache.clearWebViewCache(getActivity());
            //清除cookie
            ClearCache.clearCookie(webview, getActivity());
        }
        // After unbind the bound views can no longer be used.
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, since share flows that return through an
        // activity result complete their callbacks there.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads when either the "change" or the "reload" extra equals "yes"; calling equals on the
     * literal keeps missing extras from throwing. For example, reload=yes reloads the page, while
     * change=no with no reload extra does nothing.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String change = intent.getStringExtra("change");
            String reload = intent.getStringExtra("reload");
            if ("yes".equals(change) || "yes".equals(reload)) {
                // Posting through a new Handler on the delivering thread's looper defers the
                // reload to a later pass of that loop instead of running it inside onReceive.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        //重新加载Url
                        webview.reload();
                    }
                });

            }

        }
    };

    /**
     * Extends the bridge's client and calls super in both overrides so the bridge keeps working;
     * it adds only the loading indicator, shown before the start and hidden at the finish.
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
}
