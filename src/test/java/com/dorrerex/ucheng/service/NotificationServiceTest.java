/*
 * Drives NotificationService under Robolectric. The test seeds the "FirstLaunch" preferences with
 * a last-use time four days back and creates the service. It then finds the new NotifyThread once
 * that thread is sleeping, and checks the posted notification and later calls to checkNotify. It
 * also fills the shadow ActivityManager's running-service list to check isRunning, and checks that
 * the app's onCreate then queues no service start. The @After hook destroys the service that the
 * test created.
 */
package com.dorrerex.ucheng.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.ui.MainActivity;

import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private ServiceController<NotificationService> service;

    /** A reminder three days after the last use, once, and it opens MainActivity; isRunning. */
    @Test
    public void reminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(NotificationService.isRunning(app));
        SharedPreferences uses = app.getSharedPreferences("FirstLaunch", Context.MODE_PRIVATE);
        // Four days in milliseconds is 4 × 86,400,000 = 345,600,000, past the three days the
        // reminder text names.
        uses.edit().putLong("LastUseTime", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        // Snapshot of live threads, so sleeping() only returns a thread started by create().
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        service = Robolectric.buildService(NotificationService.class).create();
        // The service's thread checks at once, then sleeps a minute.
        NotificationService.NotifyThread thread = null;
        // Polls up to 100 times at 50 ms, about 5 s; if no thread is found, thread stays null and
        // the later checkNotify call throws.
        for (int i = 0; i < 100 && (thread = sleeping(before)) == null; i++) {
            Thread.sleep(50);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up by notification id 1 in the shadow NotificationManager.
        Notification reminder = shadowOf(manager).getNotification(1);
        assertEquals("您已经三天没使用优乘了", reminder.tickerText);
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        manager.cancelAll();
        // The notifications were cancelled and LastUseTime is still four days old, so a second
        // check that posts nothing shows the reminder is not repeated.
        thread.checkNotify();
        assertNull("reminded once", shadowOf(manager).getNotification(1));
        // Using the app starts the three days again.
        uses.edit().putLong("LastUseTime", 0).commit();
        Pages.start();
        thread.checkNotify();
        assertNull(shadowOf(manager).getNotification(1));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationService.class);
        // isRunning reads this list from the ActivityManager, so listing the service's component
        // makes it report true.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(NotificationService.isRunning(app));
        // The app starts the service only when it is not running.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // The empty loop above drains service starts queued earlier, so the null check after
        // onCreate only sees what onCreate itself queued.
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Stops the reminder thread. */
    @After
    public void stop() {
        service.destroy();
    }

    /** A reminder thread started since before that sleeps, its check done, or null. */
    private static NotificationService.NotifyThread sleeping(Set<Thread> before) {
        // TIMED_WAITING is the state a sleeping thread is in, so a match means its first check has
        // already run.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NotificationService.NotifyThread && !before.contains(thread)
                    && thread.getState() == Thread.State.TIMED_WAITING) {
                return (NotificationService.NotifyThread) thread;
            }
        }
        return null;
    }
}
