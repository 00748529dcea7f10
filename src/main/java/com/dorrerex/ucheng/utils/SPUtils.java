/*
 * Lazily created singleton over one private preferences file; every call fetches the file again
 * through MyApplication.getContext, so it only works after MyApplication.onCreate has set that
 * context.
 */
package com.dorrerex.ucheng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrerex.ucheng.MyApplication;

/**
 * SharedPreferences工具类，整个应用共用一个文件
 */
public class SPUtils {

    private static final String FILE_NAME = "ucheng";
    private static SPUtils instance;

    private SPUtils() {
    }

    public synchronized static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences getSp() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有时返回""
     */
    public String getString(String key) {
        return getSp().getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, while the new value can be read back at once.
        getSp().edit().putString(key, value).apply();
    }

    public void clear() {
        getSp().edit().clear().apply();
    }
}
