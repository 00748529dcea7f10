package com.dorrerex.ucheng.webclient;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * H5页面使用的WebChromeClient
 */
public class MyWebChormeClient extends WebChromeClient {

    private Activity activity;

    public MyWebChormeClient(Activity activity) {
        this.activity = activity;
    }
}
