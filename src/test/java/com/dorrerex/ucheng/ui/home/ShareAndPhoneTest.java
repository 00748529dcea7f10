/*
 * Drives the home pages' share and phone handlers through bridge calls under Robolectric, and
 * checks the dialogs they show and the intents they start. The share test clicks WeChat twice. The
 * first click comes before any WeChat activity is registered and must start nothing. The second
 * comes after one is registered in the shadow package manager and must start an ACTION_SEND intent
 * that carries the card's fields. The phone test checks that cancel closes the dialog without
 * dialing and that confirm starts ACTION_DIAL.
 */
package com.dorrerex.ucheng.ui.home;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's share and the mine page's phone call. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPhoneTest {

    @Test
    public void shareHandsTheWebCardToWeChat() throws Exception {
        MainActivity activity = Pages.start();
        WebView page = Pages.page(Pages.fragment(activity, UChengFragment.class));
        // Drops the activities started while the app launched, so each getNextStartedActivity
        // below sees only what the share or the dial starts.
        shadowOf(activity).clearNextStartedActivities();
        Pages.call(page, "wxshare", "{\"imgUrl\":\"https://img.example/car.png\",\"title\":\"车\","
                + "\"link\":\"https://shop.example/car\",\"desc\":\"好车\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.img_weixin).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TAG");
        // With no WeChat activity, the ShareAction stub calls onError instead of starting
        // anything, so this text must be the last entry under TAG and no activity may have
        // started.
        assertEquals("fail-1", logs.get(logs.size() - 1).msg);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(weChat);
        // ShareAction resolves its intent with Intent.resolveActivity, which only matches default
        // activities, so without CATEGORY_DEFAULT on this filter the second click would fail like
        // the first.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(weChat, filter);
        dialog.findViewById(R.id.img_weixin).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The stub puts link in EXTRA_TEXT, title in EXTRA_SUBJECT, and desc and imgUrl in the
        // description and thumb extras, so each JSON field is checked under its own key.
        assertEquals("https://shop.example/car", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("车", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("好车", sent.getStringExtra("description"));
        assertEquals("https://img.example/car.png", sent.getStringExtra("thumb"));

        dialog.findViewById(R.id.dialog_quit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneDialogDialsOnConfirmOnly() throws Exception {
        MainActivity activity = Pages.start();
        ((BottomNavigationBar) activity.findViewById(R.id.rg_bottom)).selectTab(4);
        Pages.idle();
        WebView page = Pages.page(Pages.fragment(activity, MineFragment.class));
        shadowOf(activity).clearNextStartedActivities();

        Pages.call(page, "telphone", "10086");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10086", ((TextView) dialog.findViewById(R.id.texttel)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must start nothing; clearing the started activities above is what makes this null
        // check meaningful.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second call is needed because the cancelled dialog is closed, and its fresh dialog is
        // fetched again.
        Pages.call(page, "telphone", "10086");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, and
        // its data is a tel: URI built from the sent number.
        assertEquals("tel:10086", dial.getDataString());
    }
}
