/*
 * Hosts a settings web page in a BridgeWebView and lets the page and the native side call each
 * other. onCreate posts loadHtml, which sets up the web clients and registers the bridge handlers
 * the page can call. These handle the title, logout, login state, a signed token and avatar
 * selection. Avatar selection runs as a chain: getPicUrl opens the album picker, onActivityResult
 * crops the picked image to a square and uploads it, and onSucceed reads the image URL from the
 * reply and passes it back to the page through shopImage.
 */
package com.dorrerex.ucheng.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.dorrerex.ucheng.bean.ImageBean;
import com.dorrerex.ucheng.bean.TitleBean;
import com.dorrerex.ucheng.bean.result.ImageResult;
import com.dorrerex.ucheng.net.HttpListener;
import com.dorrerex.ucheng.net.Requester;
import com.dorrerex.ucheng.utils.FileUtil;
import com.dorrerex.ucheng.utils.SPUtils;
import com.dorrerex.ucheng.utils.TokenUtils;
import com.dorrerex.ucheng.utils.json.GsonUtil;
import com.dorrerex.ucheng.webclient.MyWebChormeClient;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.durban.Durban;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends WebviewActivity implements HttpListener {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webview)
    BridgeWebView webview;
    @BindView(R.id.imageLoading)
    ImageView imageloading;
    private final int ACTIVITY_REQUEST_SELECT_RADIO = 100; //头像上传页面
    private final int ACTIVITY_REQUEST_SELECT_CROP_RADIO = 101; //头像裁切页面
    /**
     * Request tag for the avatar upload; onSucceed only processes replies whose what equals this
     * or PERSONAL_INFO_DATA.
     */
    private final int PERSONAL_DATA = 105;
    private final int PERSONAL_INFO_DATA = 106;
    Requester requester;
    SPUtils spUtils;
    /**
     * Set from the data string of the latest getPicUrl call and sent back to the page as "id" next
     * to the uploaded image URL.
     */
    private String id;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        ButterKnife.bind(this);
        requester = new Requester();

        // Posting defers loadHtml until onCreate has returned, so spUtils below is already
        // assigned before any bridge handler that uses it can run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadHtml("https://api.shop.example/index.php?s=/webchat/User/set");
            }
        });
        spUtils = SPUtils.getInstance();

    }

    /**
     * Called from the setTitle handler; the navigation arrow walks back through web history while
     * canGoBack() is true and only finishes the activity when none is left.
     */
    private void initToolBar(String title) {
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGoBack()) {
                    goBack();
                } else {
                    finish();
                }
            }
        });
    }


    @Override
    public void loadHtml(String url) {
        // Runs before loadUrl so settings, clients and handlers are in place for the first page;
        // the page invokes the handlers below by name through the bridge.
        initWebViewSettings(webview);
        webview.setDefaultHandler(new DefaultHandler());
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChormeClient(this));
        webview.loadUrl(url);
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //调用js方法，设置title
        webview.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                TitleBean bean = GsonUtil.jsonToBean(data, TitleBean.class);
                // Only type "1" changes the toolbar; any other type leaves the title unchanged.
                if (bean.getType().equals("1")) {
                    initToolBar(bean.getTitle());
                }
            }
        });
        //js调用此方法，退出
        webview.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Clearing all preferences drops the stored user info, so later isLogin calls
                // answer with the not-logged-in message; the local "setting" broadcast with
                // refresh=yes lets receivers elsewhere in the app react before this screen closes.
                spUtils.clear();
                Intent intent = new Intent("setting");
                intent.putExtra("refresh", "yes");
                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
                finish();

            }
        });
        //判断是否登录
        webview.registerHandler("isLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String userInfo = SPUtils.getInstance().getString("userinfo");
                // An empty stored string counts as logged out; otherwise the stored user info
                // string goes to the page unchanged.
                if (!"".equals(userInfo)) {
                    function.onCallBack(userInfo);
                } else {
                    function.onCallBack("没有登录");

                }


            }
        });


        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // The current time in milliseconds is both the signed value and the timestamp
                // inside the JSON string returned to the page.
                long timeTemp = System.currentTimeMillis();
                function.onCallBack(TokenUtils.getParam(timeTemp));
            }
        });
        //js调用此方法，获取图片url
        webview.registerHandler("getPicUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Saved before the picker opens because the result arrives later, in
                // onActivityResult and then onSucceed, which needs it to answer the page.
                id = data;
                Album.albumRadio(SettingActivity.this)
                        .toolBarColor(getResources().getColor(R.color.colorAccent))
                        .statusBarColor(getResources().getColor(R.color.colorAccent))
                        .start(ACTIVITY_REQUEST_SELECT_RADIO);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the picker result and starts the crop; request 101 is the crop result and
        // starts the upload. Any result other than RESULT_OK ends the chain silently.
        if (requestCode == ACTIVITY_REQUEST_SELECT_RADIO) {
            if (resultCode == RESULT_OK) {
                // Crops the picked images to a 1:1 ratio capped at 500 by 500 pixels, writes them
                // under FileUtil's root path and returns with request code 101.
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
            if (resultCode == RESULT_OK) {
                // Only the first cropped path is uploaded, with the user id read from preferences;
                // the reply reaches onSucceed tagged PERSONAL_DATA.
                String profileImagePath = Durban.parseResult(data).get(0);
                requester.requesterServer("https://api.shop.example/index.php?s=/Api/User/imgup/test/1", this, PERSONAL_DATA, requester.modifyUploadPic(String.valueOf(SPUtils.getInstance().getString("id"))), requester.getFileSingle(profileImagePath));
            }
        }
    }


    /**
     * 设置友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so MobclickAgent sees this screen leave the foreground.
        MobclickAgent.onPause(this);
    }

    /**
     * 继承BridgeWebViewClient，增加等页面菊花图显示
     */
    protected class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown at every page start and hidden at every page finish, so the loading image
            // covers each navigation inside the WebView.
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
    public void onSucceed(int what, Response response) {
        if (what == PERSONAL_DATA || what == PERSONAL_INFO_DATA) {
            // Parsed in two stages: the response is serialized to JSON and read as an ImageBean,
            // whose result field is itself a JSON string read as an ImageResult holding the URL in
            // datas.
            String data = GsonUtil.objectToJson(response);
            Log.e("TAG", data);
            ImageBean bean = GsonUtil.jsonToBean(data, ImageBean.class);
            String s = bean.getResult();
            ImageResult imageResult = GsonUtil.jsonToBean(s, ImageResult.class);
            String imgUrl = imageResult.getDatas();
            Log.e("TAG", "imgUrL:" + imgUrl);

            // The page receives {"id": value saved by getPicUrl, "datas": image URL}; a
            // JSONException only prints a stack trace, and whatever keys were added are still
            // sent.
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("id", id);
                jsonObject.put("datas", imgUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply callback is empty, so the page's answer to shopImage is ignored.
            webview.callHandler("shopImage", String.valueOf(jsonObject), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }

}
