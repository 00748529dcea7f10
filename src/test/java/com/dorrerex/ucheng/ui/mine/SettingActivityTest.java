/*
 * Checks the 我 tab's settings and message entries under Robolectric, using helpers from
 * LoginActivityTest to select tabs, log in and open started activities. The settings test logs in
 * and expects SettingActivity to start twice, once from the title bar icon and once from the
 * page's toSet call, and only the second is opened and checked for its URL. It then logs out
 * through the settings page's bridge and expects cleared user data, one new reload of the mine
 * page and a finishing activity. The messages test taps the message icon and checks the page
 * MessageActivity loads.
 */
package com.dorrerex.ucheng.ui.mine;

import android.webkit.WebView;

import com.dorrerex.ucheng.Constant;
import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.ui.MainActivity;
import com.dorrerex.ucheng.ui.home.MineFragment;
import com.dorrerex.ucheng.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorrerex.ucheng.ui.LoginActivityTest.login;
import static com.dorrerex.ucheng.ui.LoginActivityTest.open;
import static com.dorrerex.ucheng.ui.LoginActivityTest.page;
import static com.dorrerex.ucheng.ui.LoginActivityTest.selectTab;
import static com.dorrerex.ucheng.ui.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and logout, messages, opened from the 我 tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Taps a title bar icon of the 我 tab; idling re-arms Butter Knife's click debounce. */
    static void tap(MineFragment mine, int id) {
        mine.getView().findViewById(id).performClick();
        Pages.idle();
    }

    @Test
    public void settingsAndLogout() throws Exception {
        MainActivity main = Pages.start();
        selectTab(main, 4);
        MineFragment mine = Pages.fragment(main, MineFragment.class);
        login(main);
        tap(mine, R.id.img_setting);
        // This start from the icon tap is checked but not opened; the SettingActivity opened below
        // is the one started by toSet.
        started(main, SettingActivity.class);
        Pages.call(Pages.page(mine), "toSet", "");
        SettingActivity setting = open(SettingActivity.class, started(main, SettingActivity.class)).get();
        assertEquals("https://api.shop.example/index.php?s=/webchat/User/set", shadowOf(page(setting)).getLastLoadedUrl());

        // Counted before logout, so the check needs exactly one reload caused by logout itself.
        int reloads = shadowOf(Pages.page(mine)).getReloadInvocations();
        Pages.call(page(setting), "logout", "");
        assertEquals("", SPUtils.getInstance().getString("userinfo"));
        assertEquals("", SPUtils.getInstance().getString("id"));
        assertEquals(reloads + 1, shadowOf(Pages.page(mine)).getReloadInvocations());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void messages() throws Exception {
        MainActivity main = Pages.start();
        selectTab(main, 4);
        tap(Pages.fragment(main, MineFragment.class), R.id.img_msg);
        WebView page = page(open(MessageActivity.class, started(main, MessageActivity.class)).get());
        assertEquals(Constant.MESSAGE, shadowOf(page).getLastLoadedUrl());
    }
}
