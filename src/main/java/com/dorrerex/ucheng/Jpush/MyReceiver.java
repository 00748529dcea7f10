/*
 * Receives push broadcasts, but onReceive reads neither the context nor the intent, so each
 * message is dropped.
 */
package com.dorrerex.ucheng.Jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *Jpush推送消息的广播接收器，目前不做任何处理。
 */

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
