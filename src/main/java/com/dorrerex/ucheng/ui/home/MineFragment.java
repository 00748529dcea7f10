/*
 * Hosts the user-centre web page in a JS-bridge WebView and links it to native screens.
 * onCreateView binds the layout, then posts a task that sets the offline panel (loadView) and
 * calls loadHtml, which installs the web clients and registers the named bridge handlers the page
 * calls for a token, login state, title-bar style, dialing, settings and photo picking. A photo
 * request runs through Album selection, then Durban cropping in onActivityResult, then an upload
 * through Requester. onSucceed sends the returned image URL back to the page, paired with the id
 * kept in a field. A local broadcast receiver registered in onCreate reloads the page when a
 * "login" or "setting" broadcast carries a yes flag.
 */
package com.dorrerex.ucheng.ui.home;

import android.app.Activity;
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.base.WebviewFragment;
import com.dorrerex.ucheng.bean.ImageBean;
import com.dorrerex.ucheng.bean.TitleBean;
import com.dorrerex.ucheng.bean.UserInfo;
import com.dorrerex.ucheng.bean.result.ImageResult;
import com.dorrerex.ucheng.net.HttpListener;
import com.dorrerex.ucheng.net.Requester;
import com.dorrerex.ucheng.ui.LoginActivity;
import com.dorrerex.ucheng.ui.MainActivity;
import com.dorrerex.ucheng.ui.mine.MessageActivity;
import com.dorrerex.ucheng.ui.mine.SettingActivity;
import com.dorrerex.ucheng.utils.ClearCache;
import com.dorrerex.ucheng.utils.FileUtil;
import com.dorrerex.ucheng.utils.NetworkUtils;
import com.dorrerex.ucheng.utils.SPUtils;
import com.dorrerex.ucheng.utils.TokenUtils;
import com.dorrerex.ucheng.utils.json.GsonUtil;
import com.dorrerex.ucheng.webclient.MyWebChormeClient;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.durban.Durban;
import com.yolanda.nohttp.rest.Response;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import miaoyongjun.autil.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends WebviewFragment implements HttpListener<String> {
    /**
     * Request codes for the photo flow: 100 starts Album in getPicUrl and 101 starts Durban;
     * onActivityResult matches both.
     */
    private final int ACTIVITY_REQUEST_SELECT_RADIO = 100;
    private final int ACTIVITY_REQUEST_SELECT_CROP_RADIO = 101;
    /**
     * Values passed to Requester as "what"; onSucceed treats both the same, though only
     * PERSONAL_DATA is sent in this class.
     */
    private final int PERSONAL_DATA = 105;
    private final int PERSONAL_INFO_DATA = 106;
    @BindView(R.id.imageLoading)
    ImageView imageloading;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBg;
    @BindView(R.id.img_msg)
    ImageView imgMsg;
    @BindView(R.id.webview)
    BridgeWebView webview;
    @BindView(R.id.ll_fail)
    PercentLinearLayout llFail;
    @BindView(R.id.btn_reload)
    Button btnReload;
    Unbinder unbinder;
    Requester requester;
    private View view;
    MainActivity activity;
    Context context;
    /**
     * Set by getPicUrl from the page's data and sent back with the uploaded image URL in
     * onSucceed, so a second getPicUrl before an upload finishes replaces the id the first upload
     * reports.
     */
    private String id;
    @Override
    public int provideContentViewId() {
        return R.layout.fragment_mine;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers here and unregisters in onDetach; registerReceiver calls getActivity(), so it
        // relies on the fragment already being attached.
        registerReceiver();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
                // loadData has an empty body in this class, so this call does nothing.
                loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because the posted task below passes it to loadView.
        view = inflater.inflate(provideContentViewId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        requester = new Requester();
        // Posting defers the network check and page load until the current main-thread message is
        // done, which is after onCreateView and onViewCreated have returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadView(view);
                loadHtml("https://api.shop-host.example/index.php?s=/webchat/user/userCenter.html");
            }
        });
        TokenUtils.sort();
        return view;
    }

    @Override
    public void loadView(View view) {
        // Only visibility changes here; loadHtml still loads the URL when offline, with the
        // WebView hidden behind the failure panel.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            webview.setVisibility(View.GONE);
            llFail.setVisibility(View.VISIBLE);
        } else {
            llFail.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void loadHtml(String url) {
        // Settings and clients are set before loadUrl so the first page load already shows the
        // loading image and goes through the bridge client; handlers registered after loadUrl are
        // in place before the page's scripts run, because loadUrl returns before loading.
        initWebViewSettings(webview);
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChormeClient(getActivity()));
        // Handles page messages sent without a handler name.
        webview.setDefaultHandler(new DefaultHandler());
        webview.loadUrl(url);
        // Returning true consumes every long press, so the WebView's own long-press behaviour,
        // such as text selection, never starts.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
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
        // Opens LoginActivity with sign=login and sends no reply; showLogin below does the same.
        webview.registerHandler("toLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "TO_LOGIN:" + data);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("sign", "login");
                startActivity(intent);
            }
        });
        // Forwards the page's data on the default EventBus; the "code" entry marks the map as sent
        // from this fragment.
        webview.registerHandler("footBarCtr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "FOOTBARCTR:" + data);
                Map map = new HashMap();
                map.put("data", data);
                map.put("code", "mine");
                EventBus.getDefault().post(map);
            }
        });
        // Replies with the JSON that saveLogin stored under "userinfo"; when the stored value is
        // the empty string it replies with a fixed not-logged-in text.
        webview.registerHandler("isLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "IS_LOGIN:" + data);
                String userInfo = SPUtils.getInstance().getString("userinfo");
                if (!"".equals(userInfo)){
                    function.onCallBack(userInfo);
                }else {
                    function.onCallBack("没有登录");
                }
            }
        });
        webview.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SET_TITLE:" + data);
                // type "5" hides the title and back button, shows the message and settings icons
                // and uses title_bg; "2" and "1" show the back button and the page's title text
                // and differ only in background, title_bg2 versus title_bg. Any other type leaves
                // the bar as it was.
                TitleBean bean = GsonUtil.jsonToBean(data, TitleBean.class);
                if (bean.getType().equals("5")) {
                    title.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgMsg.setVisibility(View.VISIBLE);
                    imgSetting.setVisibility(View.VISIBLE);
                    rlBg.setBackgroundColor(getResources().getColor(R.color.title_bg));
                } else if (bean.getType().equals("2")) {
                    title.setVisibility(View.VISIBLE);
                    imgBack.setVisibility(View.VISIBLE);
                    imgMsg.setVisibility(View.GONE);
                    imgSetting.setVisibility(View.GONE);
                    title.setText(bean.getTitle());
                    rlBg.setBackgroundColor(getResources().getColor(R.color.title_bg2));
                } else if (bean.getType().equals("1")) {
                    title.setVisibility(View.VISIBLE);
                    imgBack.setVisibility(View.VISIBLE);
                    imgMsg.setVisibility(View.GONE);
                    imgSetting.setVisibility(View.GONE);
                    title.setText(bean.getTitle());
                    rlBg.setBackgroundColor(getResources().getColor(R.color.title_bg));
                }
            }
        });

        // Replies "success" at once without reading any location.
        webview.registerHandler("getGPS", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("success");
            }
        });
        webview.registerHandler("getPicUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "GET_PICURL-Getpic:" + data);
                // Stored now because the upload result that must carry it arrives later, in
                // onSucceed.
                id = data;
                Album.albumRadio(getActivity())
                        .toolBarColor(getResources().getColor(R.color.colorAccent)) // Toolbar color.
                        .statusBarColor(getResources().getColor(R.color.colorAccent)) // StatusBar color.
                        .start(ACTIVITY_REQUEST_SELECT_RADIO);
            }
        });
        webview.registerHandler("showLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SHOW_LOGIN:" + data);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("sign", "login");
                startActivity(intent);
            }
        });
        webview.registerHandler("saveLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "SAVE_LOGIN:" + data);
                // Read before parsing; is_look is written to the stored record only while this
                // returns true.
                boolean isConnect = JPushInterface.getConnectionState(getActivity());
                UserInfo info = GsonUtil.jsonToBean(data, UserInfo.class);
                int status = info.getStatus();
                // Only status 1 writes the record; any other status keeps whatever saveLogin
                // stored before.
                if (status == 1) {
                    UserInfo.DataBean bean = info.getData();
                    String id = bean.getId();
                    String phone = bean.getPhone();
                    // Concatenating with "" turns a null field into the text "null", while id and
                    // phone are stored as returned.
                    String is_look = bean.getIs_look() + "";
                    String turename = bean.getTurename() + "";
                    String loginTime = bean.getLogintime() + "";
                    Map map = new HashMap();
                    map.put("id", id);
                    map.put("phone", phone);
                    if (isConnect){
                        map.put("is_look", is_look);
                    }
                    map.put("turename", turename);
                    map.put("logintime", loginTime);
                    map.put("status", status);
                    // The map becomes the JSON that isLogin returns to the page and stays until
                    // overwritten.
                    String json = GsonUtil.mapToJson(map);
                    SPUtils.getInstance().put("userinfo", json);

                }

            }
        });
        webview.registerHandler("telphone", new BridgeHandler() {
            // Held in a field so the button listeners created below can dismiss the dialog.
            Dialog dialog;
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "TELPHONE:" + data);
                dialog = new Dialog(getActivity(), R.style.Dialog);
                dialog.setContentView(R.layout.dialog_tel);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                lp.alpha = 1.0f; // 透明度
                dialogWindow.setAttributes(lp);
                WindowManager m = dialogWindow.getWindowManager();
                Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值     
                // The dialog takes 20% of the screen height and 60% of its width: on a 1920 by
                // 1080 display, 1920 * 0.2 = 384 high and 1080 * 0.6 = 648 wide.
                p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2     
                p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6  
                dialogWindow.setAttributes(p);
                dialog.show();
                TextView textView = dialog.findViewById(R.id.texttel);
                Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
                Button btn_sure = dialog.findViewById(R.id.btn_sure);
                // The page's data is shown as the number and also used to build the tel: URI
                // below.
                textView.setText(""+data);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data_b = Uri.parse("tel:" + data);
                        intent.setData(data_b);
                        startActivity(intent);
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });
        // Opens the same SettingActivity as the settings icon in the native title bar.
        webview.registerHandler("toSet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    @OnClick({R.id.img_setting, R.id.img_back, R.id.img_msg, R.id.btn_reload})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.img_setting:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.img_back:
                // Navigates only within the page history; when canGoBack() returns false the tap
                // does nothing.
                if (canGoBack()) {
                    goBack();
                }
                break;
            case R.id.img_msg:
                Intent intent1 = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_reload:
                // Offline, the user sees a toast and the failure panel stays; online, the page
                // reloads and the panels swap back.
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.show(getActivity(), "网络未连接");
                    return;
                }
                webview.reload();
                webview.setVisibility(View.VISIBLE);
                llFail.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_SELECT_RADIO) {
            if (resultCode == Activity.RESULT_OK) {
                // Crops the chosen image to a 1:1 square no larger than 500 by 500, writes it
                // under FileUtil's root path, and returns with code 101.
                Durban.with(this)
                        .toolBarColor(getResources().getColor(R.color.colorAccent))
                        .statusBarColor(getResources().getColor(R.color.colorAccent))
                        .inputImagePaths(Album.parseResult(data))
                        .outputDirectory(FileUtil.getRootPath().getAbsolutePath())
                        .aspectRatio(1, 1)
                        .maxWidthHeight(500, 500)
                        .requestCode(ACTIVITY_REQUEST_SELECT_CROP_RADIO)
                        .start();


            }
        } else if (requestCode == ACTIVITY_REQUEST_SELECT_CROP_RADIO) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first cropped path is uploaded. The request parameters use the "id"
                // preference, not the page-supplied id field, and this fragment receives the reply
                // as PERSONAL_DATA.
                ArrayList<String> pathList = Durban.parseResult(data);
                String profileImagePath = pathList.get(0);
                requester.requesterServer("https://api.shop-host.example/index.php?s=/Api/User/imgup/test/1", this, PERSONAL_DATA, requester.modifyUploadPic(String.valueOf(SPUtils.getInstance().getString("id"))), requester.getFileSingle(profileImagePath));
            }
        }
    }

    /**
     * Shows the loading image from page start to page finish; each override calls super so the
     * bridge client's own page handling still runs.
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

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    //广播接收者
    private LocalBroadcastManager broadcastManager;
    /**
     * Either action passes the filter and the action itself is not checked; "yes".equals keeps a
     * missing extra from throwing.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String change = intent.getStringExtra("reload");
            String refresh = intent.getStringExtra("refresh");
            if ("yes".equals(change) || "yes".equals(refresh)) {
                // The reload goes through a Handler on the delivering thread's looper, so it runs
                // after onReceive returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        webview.reload();
                    }
                });
            }
        }
    };

    private void registerReceiver() {
        // Local broadcasts stay inside this app's process.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        intentFilter.addAction("setting");
        broadcastManager.registerReceiver(mReloadReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        broadcastManager.unregisterReceiver(mReloadReceiver);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before cache and cookies are cleared; unbind comes last because
        // ButterKnife sets the bound fields, webview included, to null.
        if (webview != null) {
            webview.destroy();
            ClearCache.clearWebViewCache(getActivity());
            ClearCache.clearCookie(webview, getActivity());
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the host activity, not this fragment, from the default EventBus when the
        // view is torn down.
        EventBus.getDefault().unregister(getActivity());
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (what == PERSONAL_DATA || what == PERSONAL_INFO_DATA) {
            // The whole response object is turned into JSON and read as ImageBean; its result
            // string holds a second JSON document, read as ImageResult, whose datas field is the
            // uploaded image URL.
            String data = GsonUtil.objectToJson(response);
            Log.e("TAG", data);
            ImageBean bean = GsonUtil.jsonToBean(data, ImageBean.class);
            String result = bean.getResult();
            ImageResult imageResult = GsonUtil.jsonToBean(result, ImageResult.class);
            String imgUrl = imageResult.getDatas();
            Log.e("TAG", "imgUrL:" + imgUrl);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("datas", imgUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sends the page a JSON object holding the stored id and the image URL; the page's
            // reply is ignored.
            webview.callHandler("shopImage", String.valueOf(jsonObject), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    /**
     * Failures are dropped, so the page gets no shopImage call for a failed upload.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }
}
