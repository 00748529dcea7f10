/*
 * Keeps WebChromeClient's default behaviour; the constructor stores nothing from the activity it
 * gets.
 */
package com.dorrerex.ucheng.webclient;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * H5页面使用的WebChromeClient
 */
public class MyWebChormeClient extends WebChromeClient {

    public MyWebChormeClient(Activity activity) {
    }
}
