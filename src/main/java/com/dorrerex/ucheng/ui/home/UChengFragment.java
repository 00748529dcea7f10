/*
 * Home-screen fragment that hosts a JS-bridge WebView page and feeds it the user's province from
 * an AMap location fix. onCreate registers a local broadcast receiver; onCreateView binds views,
 * picks the offline or online layout, starts a one-shot location request, loads the page and
 * registers the bridge handlers; onViewCreated then asks for fine location under request code 4. A
 * successful fix fills the location label and the city field, then requests an area list, and
 * onSucceed pushes the matching city name and id to the page through the "getGPS" handler. The
 * page in turn calls native handlers that post EventBus maps, open login, switch title bars or
 * show a WeChat share dialog. Location is stopped in onStop and onDestroyView, and the WebView,
 * view bindings and receiver are released in onDestroy.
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
import android.support.annotation.NonNull;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.dorrerex.ucheng.MyApplication;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.base.WebviewFragment;
import com.dorrerex.ucheng.bean.CityBean;
import com.dorrerex.ucheng.bean.ShareBean;
import com.dorrerex.ucheng.bean.TitleBean;
import com.dorrerex.ucheng.bean.result.CityResult;
import com.dorrerex.ucheng.net.HttpListener;
import com.dorrerex.ucheng.net.Requester;
import com.dorrerex.ucheng.ui.LoginActivity;
import com.dorrerex.ucheng.ui.SeachActivity;
import com.dorrerex.ucheng.ui.SelectProvinceActivity;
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
import com.yolanda.nohttp.rest.Response;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UChengFragment extends WebviewFragment implements AMapLocationListener, HttpListener<String> {


    /**
     * View fields are filled by ButterKnife.bind in onCreateView and stay null until then.
     */
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.webview)
    BridgeWebView webview;
    @BindView(R.id.imageLoading)
    ImageView imageloading;
    @BindView(R.id.framelayout)
    FrameLayout frameLayout;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.ll_fail)
    PercentLinearLayout llFail;
    @BindView(R.id.title)
    LinearLayout title;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.img_msg)
    ImageView imgMsg;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Holds the ButterKnife binding from onCreateView; onDestroy releases it.
     */
    Unbinder unbinder;


    private View view;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient;
    /**
     * Request codes passed to Requester as "what" and checked again in onSucceed; only
     * PERSONAL_DATA is sent from this class, but a reply under either code is parsed the same way.
     */
    private final int PERSONAL_DATA = 0x69;
    private final int PERSONAL_INFO_DATA = 0x6a;
    /**
     * Province name from the last successful fix; onSucceed matches it by exact string equality
     * against area-list names.
     */
    private String city;
    private Requester requester;
    private LocalBroadcastManager broadcastManager;
    /**
     * Handles local broadcasts for the "location" and "login" actions. Extra "reload" or "refresh"
     * set to "yes" reloads the page, and "refresh" set to "yes" also shows the "data" extra in the
     * location label; for example refresh=yes with data="X" reloads and shows "X". Constant-first
     * equals means a missing extra is simply treated as not "yes".
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String refresh = intent.getStringExtra("refresh");
            final String data = intent.getStringExtra("data");
            final String reload = intent.getStringExtra("reload");
            if ("yes".equals(reload) || "yes".equals(refresh)) {

                // Both updates are posted as Runnables, so they run after onReceive returns, on
                // the looper of the thread that creates the Handler.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        webview.reload();
                    }
                });
            }
            if ("yes".equals(refresh)) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        tvLocation.setText(data);
                    }
                });

            }
        }
    };


    @Override
    public int provideContentViewId() {
        return R.layout.fragment_ucheng;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();
        MyApplication.getDeviceInfo(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before loadView and loadHtml, because both read the bound views.
        view = inflater.inflate(provideContentViewId(), container, false);
        // The host activity, not this fragment, is registered as the EventBus subscriber.
        EventBus.getDefault().register(getActivity());
        unbinder = ButterKnife.bind(this, view);
        loadView(view);
        initLocation();
        loadHtml("https://api.shop.example/index.php?s=/webchat/Index/index.html");
        Log.e("TAg","DILIDILI");
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
        // Code 4 must match @PermissionGrant(4), @PermissionDenied(4) and the permission proxy's
        // switch cases, or the result is ignored.
        MPermissions.requestPermissions(this, 4, "android.permission.ACCESS_FINE_LOCATION");

    }

    /**
     * Offline shows only the failure panel; online hides it and shows the WebView and the search
     * title bar. The toolbar is hidden in both cases and is shown only by the "setTitle" bridge
     * handler.
     */
    @Override
    public void loadView(View view) {

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            llFail.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);

        } else {
            llFail.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);

        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Sets up the back-style toolbar used by setTitle types "1" and "2"; the back icon steps back
     * in the page history when there is history and does nothing otherwise.
     */
    private void initToolbar(String title2) {
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbarTitle.setText(title2);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (canGoBack()) {
                    goBack();
                }
            }
        });

    }


    @Override
    public void loadHtml(String url) {

        initWebViewSettings(webview);
        webview.setWebChromeClient(new MyWebChormeClient(getActivity()));

        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.loadUrl(url);

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // Replies with TokenUtils.getParam for the current time in milliseconds; the page's data
        // is only logged.
        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "TOKEN:" + data);
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp));
            }
        });
        // "goMarket", "goFinan" and "footBarCtr" all post a Map to the default EventBus with the
        // raw payload under "data" and a tag under "code" ("goMarket", "goFinan", "ucheng"), so
        // subscribers tell them apart by that code.
        webview.registerHandler("goMarket", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "GO_MARKET:" + data);
                Map<String, String> map = new HashMap<>();
                map.put("data", data);
                map.put("code", "goMarket");
                EventBus.getDefault().post(map);

            }
        });
        webview.registerHandler("goFinan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "GO_FINAN:" + data);
                Map<String, String> map = new HashMap<>();
                map.put("data", data);
                map.put("code", "goFinan");
                EventBus.getDefault().post(map);

            }
        });

        // Opens LoginActivity with extra sign=login and never answers the page's callback.
        webview.registerHandler("showLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SHOW_LOGIN:" + data);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("sign", "login");
                startActivity(intent);
            }
        });

        // Switches title bars by the parsed type: "6" shows the search bar and hides the toolbar,
        // "1" and "2" hide the search bar and show the toolbar titled from the payload with
        // colours title_bg and title_bg2, and any other type leaves both bars unchanged.
        webview.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SET_TITLE:" + data);
                TitleBean bean = GsonUtil.jsonToBean(data, TitleBean.class);
                if (bean.getType().equals("6")) {
                    title.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.GONE);
                } else if (bean.getType().equals("1")) {
                    title.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.title_bg));
                    initToolbar(bean.getTitle());
                } else if (bean.getType().equals("2")) {
                    title.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.title_bg2));
                    initToolbar(bean.getTitle());
                }


            }
        });
        webview.registerHandler("footBarCtr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "FOOTBARCTR:" + data);
                Map<String, String> map = new HashMap<>();
                map.put("data", data);
                map.put("code", "ucheng");
                EventBus.getDefault().post(map);


            }
        });
        // Parses the share payload and opens the share dialog; the image URL becomes the first
        // argument, which is later used as the thumbnail.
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
        // Answers with the stored "userinfo" string as-is when it is non-empty, and with a fixed
        // not-logged-in message when it is empty.
        webview.registerHandler("isLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "IS_LOGIN:" + data);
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
     * The action names here must match those used by the senders of the broadcasts handled in
     * mReloadReceiver.
     */
    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(mCotext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("location");
        filter.addAction("login");
        broadcastManager.registerReceiver(mReloadReceiver, filter);
    }

    /**
     * Stops and frees the location client created in onCreateView, so each new view gets a fresh
     * client from initLocation.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    /**
     * Builds a single-fix, high-accuracy request that needs an address, because onLocationChanged
     * reads the province. Mock locations are allowed, the HTTP timeout is 20000 ms and the cache
     * is off. Each result arrives in onLocationChanged. Since the request yields only one fix,
     * another fix needs another startLocation call, as in requestContactSuccess.
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getContext().getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);

        mLocationOption.setMockEnable(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }



    /**
     * Only calls super, so a fix stopped in onStop is not restarted on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Destroys the page and clears its cache and cookies, then releases the view bindings and the
     * receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            webview.destroy();
            ClearCache.clearWebViewCache(getActivity());
            ClearCache.clearCookie(webview, getActivity());

        }
        unbinder.unbind();
        broadcastManager.unregisterReceiver(mReloadReceiver);
    }

    /**
     * Halts any pending fix while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        mLocationClient.stopLocation();
    }

    /**
     * msg_click and img_msg are bound here but fall through to default and do nothing. Tapping the
     * search field opens the search screen instead of editing text.
     */
    @OnClick({R.id.msg_click, R.id.btn_reload, R.id.tv_location, R.id.ed_search, R.id.img_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_location:
                Intent intent = new Intent(getActivity(), SelectProvinceActivity.class);
                startActivity(intent);
                break;
            case R.id.ed_search:
                Intent intent1 = new Intent(getActivity(), SeachActivity.class);
                startActivity(intent1);

                break;
            // Reload only acts when connected; offline, the failure panel stays as it is.
            case R.id.btn_reload:
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    webview.reload();
                    llFail.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the most recent share dialog so the cancel button can dismiss it.
     */
    private Dialog dialog;
    private UMShareListener umShareListener;

    {
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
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
    }

    /**
     * Shows a bottom share sheet: the window is full width and content height, it is offset by the
     * display height, and a touch outside cancels it. Both share buttons send the same link,
     * title, description and thumbnail from url, differing only in platform (WEIXIN or
     * WEIXIN_CIRCLE); results go to umShareListener.
     */
    private void showDialog(final String url, final String title, final String link, final String desc) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null);
        dialog = new Dialog(getActivity(), R.style.transprentFrameWindowStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        final ImageView imgWx = view.findViewById(R.id.img_weixin);
        final ImageView imgFriend = view.findViewById(R.id.img_friend);
        final Button btnCancel = view.findViewById(R.id.dialog_quit);

        // A fresh UMWeb is built on each tap from the values captured when the dialog was created.
        imgWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(link);
                web.setTitle(title);//标题
                web.setDescription(desc);//描述

                web.setThumb(new UMImage(getActivity(), url));
                new ShareAction(getActivity())
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share();

            }
        });
        imgFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(link);
                web.setTitle(title);//标题
                web.setDescription(desc);//描述
                web.setThumb(new UMImage(getActivity(), url));
                new ShareAction(getActivity())
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Shows the loading image while a page loads and hides it when loading ends; each override
     * calls super so the bridge client keeps its own page handling.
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
     * Passes activity results on to the share SDK so it can finish its share flows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a new Requester for each call; the reply comes back to onSucceed or onFailed with
     * what = PERSONAL_DATA.
     */
    private void getCityID() {
        requester = new Requester();
        requester.requesterServer("https://api.shop.example/index.php?s=/Api/Shop/arealist/test/1", this, PERSONAL_DATA);
    }

    /**
     * Only a non-null fix with error code 0 counts: its province goes to the label and to city,
     * and then the area list is requested. Failed or null fixes leave the label and city
     * unchanged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //解析定位结果
                tvLocation.setText(aMapLocation.getProvince());
                this.city = aMapLocation.getProvince();
                getCityID();

            }
        }
    }

    /**
     * Called through the permission proxy once fine location is granted; it starts the client
     * again, since the first fix may have been attempted without the permission.
     */
    @PermissionGrant(4)
    public void requestContactSuccess() {
        mLocationClient.startLocation();
    }

    @PermissionDenied(4)
    public void requestContactFailed() {
        Toast.makeText(getActivity(), "定位权限开启失败，请手动设置定位权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * MPermissions dispatches to the annotated grant and denied methods before super handles the
     * result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Serializes the Response object with Gson, parses that as CityBean, then parses its result
     * string as CityResult. Every area whose name equals city exactly sends {cityName, cityId} to
     * the page's "getGPS" handler, so duplicate names send more than one call and no match sends
     * none. For example, city "A" with an entry id "1", name "A" sends cityName "A" and cityId
     * "1".
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (what == PERSONAL_DATA || what == PERSONAL_INFO_DATA) {
            String data = GsonUtil.objectToJson(response);
            Log.e("TAG", "data" + data);
            CityBean bean = GsonUtil.jsonToBean(data, CityBean.class);
            String result = bean.getResult();
            CityResult cityResult = GsonUtil.jsonToBean(result, CityResult.class);
            List<CityResult.DatasBean> list = cityResult.getDatas();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getId();
                    String name = list.get(i).getName();
                    if (name.equals(city)) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("cityName", name);
                            json.put("cityId", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The page's reply to "getGPS" is ignored.
                        webview.callHandler("getGPS", String.valueOf(json), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });

                    }
                }
            }
        }
    }

    /**
     * A failed area request is ignored, so the page gets no "getGPS" call for that fix.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }


}
