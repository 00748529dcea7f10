/*
 * Tests the login screen's JavaScript bridge and login state. Public static helpers open
 * activities, switch bottom tabs, call page methods through Pages, and idle the looper so posted
 * work finishes before assertions. The tests check the getToken signal against a SHA-1 of the
 * sorted characters of timestamp plus tag. They check that saveLogin stores the user and reloads
 * pages only on status 1, and that isLogin reflects that state. They also check that destroying
 * the login screen or MainActivity removes cookies and the cache file.
 */
package com.dorrerex.ucheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.ui.home.CarSupermarketFragment;
import com.dorrerex.ucheng.ui.home.MineFragment;
import com.dorrerex.ucheng.ui.home.UChengFragment;
import com.dorrerex.ucheng.utils.SPUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page tokens, login and register, login state, web data cleanup. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A successful login reply: status 1 and a data object whose four fields loginAndRegister
     * expects to find stored.
     */
    static final String USER = "{\"status\":1,\"data\":{\"id\":\"7\",\"phone\":\"138\",\"is_look\":\"1\",\"turename\":\"张三\"}}";

    public static WebView page(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** The activity that the app started last, checked to be of the given class. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        // Takes the next queued start from the activity's shadow; when none is queued it returns
        // null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume and makes it visible before
        // the looper is idled.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Pages.idle();
        return controller;
    }

    public static void selectTab(MainActivity main, int position) {
        ((BottomNavigationBar) main.findViewById(R.id.rg_bottom)).selectTab(position);
        Pages.idle();
    }

    /** The 优乘 page's showLogin: the login screen it opens. */
    static ActivityController<LoginActivity> showLogin(MainActivity main) throws Exception {
        // Calls showLogin on the home tab's page; the next started activity must be LoginActivity
        // with sign "login".
        Pages.call(Pages.page(Pages.fragment(main, UChengFragment.class)), "showLogin", "");
        Intent intent = started(main, LoginActivity.class);
        assertEquals("login", intent.getStringExtra("sign"));
        return open(LoginActivity.class, intent);
    }

    /** Logs in on the login page as its script does. */
    public static LoginActivity login(MainActivity main) throws Exception {
        LoginActivity login = showLogin(main).get();
        // getToken2 runs before saveLogin, in the same order as the page script.
        Pages.call(page(login), "getToken2", "");
        Pages.call(page(login), "saveLogin", USER);
        return login;
    }

    @Test
    public void pageTokens() throws Exception {
        MainActivity main = Pages.start();
        JSONObject token = new JSONObject(Pages.call(Pages.page(Pages.fragment(main, UChengFragment.class)), "getToken", ""));
        String time = token.getString("timestamp");
        // Expected signal: append the tag to the timestamp, sort the characters by code, SHA-1 the
        // result and print it as 40 zero-padded lowercase hex digits; for example "21" plus "ba"
        // sorts to "12ab".
        char[] chars = (time + "YOUR_APP_TAG").toCharArray();
        Arrays.sort(chars);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new String(chars).getBytes("UTF-8"));
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), token.getString("signal"));
        // overTimeIvalStr is the timestamp plus 120, for example 1000 gives "1120".
        assertEquals(String.valueOf(Long.parseLong(time) + 120), token.getString("overTimeIvalStr"));

        selectTab(main, 1);
        WebView market = Pages.page(Pages.fragment(main, CarSupermarketFragment.class));
        assertNotNull(Pages.call(market, "getToken", ""));
        // After the page moves to another host, getToken answers null.
        market.loadUrl("https://other.example/");
        assertNull(Pages.call(market, "getToken", ""));

        JSONObject token2 = new JSONObject(Pages.call(page(showLogin(main).get()), "getToken2", ""));
        assertEquals(40, token2.getString("signal").length());
        // registrationID is the empty string in this test environment.
        assertEquals("", token2.getString("registrationID"));
    }

    @Test
    public void loginAndRegister() throws Exception {
        MainActivity main = Pages.start();
        WebView home = Pages.page(Pages.fragment(main, UChengFragment.class));
        // Tab 4 is MineFragment; selecting it creates that fragment and its page.
        selectTab(main, 4);
        WebView mine = Pages.page(Pages.fragment(main, MineFragment.class));
        Pages.call(mine, "toLogin", "");
        assertEquals("login", started(main, LoginActivity.class).getStringExtra("sign"));
        // A sign of "register" loads register.html, while "login" loads login.html, as the next
        // assertions show.
        Intent register = new Intent(main, LoginActivity.class).putExtra("sign", "register");
        assertEquals("https://api.app.example/index.php?s=/webchat/Public/register.html",
                shadowOf(page(open(LoginActivity.class, register).get())).getLastLoadedUrl());

        LoginActivity login = showLogin(main).get();
        assertEquals("https://api.app.example/index.php?s=/webchat/Public/login.html", shadowOf(page(login)).getLastLoadedUrl());
        Pages.call(page(login), "getToken2", "");
        // Reload counts are taken first, so the later checks can show that only a successful login
        // reloads the home and mine pages.
        int homeReloads = shadowOf(home).getReloadInvocations();
        int mineReloads = shadowOf(mine).getReloadInvocations();
        // Status 0 leaves the activity open, userinfo empty and the home page not reloaded.
        Pages.call(page(login), "saveLogin", "{\"status\":0,\"info\":\"密码错误\"}");
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("userinfo"));
        assertEquals(homeReloads, shadowOf(home).getReloadInvocations());

        // Status 1 finishes the activity, stores the data object as userinfo and its id under
        // "id", and reloads each page once.
        Pages.call(page(login), "saveLogin", USER);
        assertTrue(login.isFinishing());
        JSONObject info = new JSONObject(SPUtils.getInstance().getString("userinfo"));
        assertEquals("7", info.getString("id"));
        assertEquals("138", info.getString("phone"));
        assertEquals("1", info.getString("is_look"));
        assertEquals("张三", info.getString("turename"));
        assertEquals("7", SPUtils.getInstance().getString("id"));
        assertEquals(homeReloads + 1, shadowOf(home).getReloadInvocations());
        assertEquals(mineReloads + 1, shadowOf(mine).getReloadInvocations());
    }

    @Test
    public void loginState() throws Exception {
        MainActivity main = Pages.start();
        WebView home = Pages.page(Pages.fragment(main, UChengFragment.class));
        // Before login the answer is the text "没有登录"; after login it is the stored userinfo JSON
        // itself.
        assertEquals("没有登录", Pages.call(home, "isLogin", ""));
        login(main);
        String answer = Pages.call(home, "isLogin", "");
        assertEquals(SPUtils.getInstance().getString("userinfo"), answer);
        assertEquals("7", new JSONObject(answer).getString("id"));
    }

    @Test
    public void leavingLoginOrTheAppClearsWebData() throws Exception {
        // Built directly rather than through Pages.start, so the test holds the controller and can
        // destroy MainActivity later.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Pages.idle();
        ActivityController<LoginActivity> controller = showLogin(app.get());
        // The cookie and cache file are made after the login screen opens; destroying that screen
        // must clear both.
        CookieManager.getInstance().setCookie("https://api.app.example/", "PHPSESSID=1");
        File cached = new File(controller.get().getCacheDir(), "page.css");
        assertTrue(cached.createNewFile());
        controller.pause().stop().destroy();
        assertNull(CookieManager.getInstance().getCookie("https://api.app.example/"));
        assertFalse(cached.exists());

        // Tabs 1 and 4 are visited before the main activity is destroyed; its destruction must
        // then clear the new cookie and the recreated cache file.
        selectTab(app.get(), 1);
        selectTab(app.get(), 4);
        CookieManager.getInstance().setCookie("https://api.shop.example/", "PHPSESSID=2");
        assertTrue(cached.createNewFile());
        app.pause().stop().destroy();
        assertNull(CookieManager.getInstance().getCookie("https://api.shop.example/"));
        assertFalse(cached.exists());
    }
}
