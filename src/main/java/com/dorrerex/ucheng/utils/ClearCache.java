/*
 * Wipes app-wide web state: clearCookie removes every cookie and syncs, and clearWebViewCache
 * deletes two WebView databases by name and everything inside the cache directory, keeping the
 * directory itself.
 */
package com.dorrerex.ucheng.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.File;

/**
 * 清除WebView的cookie和缓存，在webview.destroy()之后调用，不再使用WebView本身的方法
 */
public class ClearCache {

    public static void clearCookie(WebView webView, Context context) {
        // createInstance must come first, because CookieSyncManager.getInstance throws if it was
        // never created.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public static void clearWebViewCache(Context context) {
        //WebView数据库
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        //缓存文件
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    /**
     * Depth-first, so children go before their directory, which cannot be deleted while non-empty;
     * listFiles gives null for a plain file, ending the recursion. A failed delete leaves the file
     * in place silently.
     */
    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
