/*
 * Runs once at process start: keeps the application context in a static field for helpers such as
 * SPUtils and FileUtil, starts the analytics agent, then starts NotificationService unless it
 * already runs. getDeviceInfo builds a one-key JSON string holding the device's Android ID.
 */
package com.dorrerex.ucheng;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.dorrerex.ucheng.service.NotificationService;
import com.dorrerex.ucheng.umeng.UMAnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * 全局Context，SPUtils用它取SharedPreferences
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs so that getContext has a value; until this line it returns
        // null.
        context = getApplicationContext();
        //友盟统计
        MobclickAgent.startWithConfigure(new UMAnalyticsConfig(this, "YOUR_APP_KEY", "official"));
        //提醒服务
        if (!NotificationService.isRunning(this)) {
            startService(new Intent(this, NotificationService.class));
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 设备信息，device_id为系统的Android id
     */
    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            // If the Android ID lookup gives null, put removes the key, and the result is {}.
            json.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "deviceInfo:" + json);
        return json.toString();
    }
}
