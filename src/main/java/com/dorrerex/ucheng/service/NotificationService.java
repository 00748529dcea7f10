/*
 * Runs a background thread that reminds the user after three days without opening the app. Each
 * minute the thread reads LastUseTime, which MainActivity writes on resume into the FirstLaunch
 * preferences. When that time is at least three days old, the thread posts a notification that
 * opens MainActivity. onCreate sets mService and the notification manager before the thread
 * starts, and onDestroy asks the thread to stop. isRunning lets callers check whether this service
 * is among the running services.
 */
package com.dorrerex.ucheng.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.ui.MainActivity;

import java.util.List;

public class NotificationService extends Service {
    // 判断时间间隔
    private static final int CHECK_TICK = 60 * 1000;
    // 三天没使用才提醒
    private static final long UNUSED_TIME = 3 * 24 * 60 * 60 * 1000L;
    private static final String TAG = "TAG";
    // 通知的id
    private static final int PUNCH_CARD_ID = 2;  // 打卡
    private static final int GET_STAMINA_ID = 1; // 领取体力

    private NotificationService mService = null;
    private NotificationManager mNotificationMgr = null;
    private NotifyThread mNotifyThread = null;

    class NotifyThread extends Thread {
        private volatile boolean mStop = false;
        // The last use that has been reminded of, so each unused spell is reminded of once.
        private long mRemindedUse = 0;

        /**
         * The loop only sees the flag at its next check, so the thread can keep running for up to
         * one CHECK_TICK after this call, because the sleep is not interrupted.
         */
        public synchronized void stopThread() {
            mStop = true;
        }

        @Override
        public void run() {
            super.run();
            Log.e(TAG, "NotifyThread run...");
            while (!mStop) {
                checkNotify();
                try {
                    // 每隔一分钟判断一次
                    this.sleep(CHECK_TICK);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.e(TAG, "NotifyThread stop...");
        }

        public void checkNotify() {
            // MainActivity writes LastUseTime each time it is shown; none yet counts as used now.
            long lastUse = mService.getSharedPreferences("FirstLaunch", Context.MODE_PRIVATE).getLong("LastUseTime", System.currentTimeMillis());
            Log.e(TAG, "lastUse:" + lastUse);
            // UNUSED_TIME is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. Example: a stored lastUse T
            // and a current time of T + 259,200,000 posts once and records T in mRemindedUse.
            // Later ticks with the same T are skipped until MainActivity writes a newer time. A
            // missing LastUseTime defaults to now, so it never triggers a reminder.
            if (System.currentTimeMillis() - lastUse >= UNUSED_TIME && lastUse != mRemindedUse) {
                mRemindedUse = lastUse;
                mService.notify(GET_STAMINA_ID, "通知", "您已经三天没使用优乘了");
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the thread starts, since checkNotify reads preferences and posts
        // notifications through it.
        this.mService = this;
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationMgr == null) {
            Log.e(TAG, "NotificationService noticationMgr null");
        }
        mNotifyThread = new NotifyThread();
        mNotifyThread.start();
        Log.e(TAG, "NotificationService onCreate...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "NotificationService onStartCommand...");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "NotificationService onDestroy...");
        if (mNotifyThread != null) {
            mNotifyThread.stopThread();
        }
        super.onDestroy();
    }

    /**
     * 通知
     *
     * @param notifyId
     * @param strTitle
     * @param strMsg
     */
    public void notify(int notifyId, String strTitle, String strMsg) {
        // With no notification manager nothing is posted. Posting again under the same id replaces
        // the earlier notification, and a tap starts MainActivity through a launcher MAIN intent.
        if (null != mNotificationMgr) {
            Notification localNotification = new Notification();
            // 使用自定义的icon
            localNotification.icon = R.mipmap.ic_launcher;
            // 声音和振动
            localNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            localNotification.when = System.currentTimeMillis();
            localNotification.tickerText = strMsg;
            ComponentName mCn = new ComponentName(this, MainActivity.class);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(mCn);
            localNotification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            // 开始推送
            mNotificationMgr.notify(notifyId, localNotification);
        }
    }

    public static boolean isRunning(Context context) {
        ActivityManager mActivityMgr = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityMgr != null) {
            // Only the first 50 running services reported are compared by class name.
            List<ActivityManager.RunningServiceInfo> list = mActivityMgr
                    .getRunningServices(50);
            if (!list.isEmpty()) {
                int n = list.size();
                for (int i = 0; i < n; ++i) {
                    if (NotificationService.class.getName().equals(list.get(i).service.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
