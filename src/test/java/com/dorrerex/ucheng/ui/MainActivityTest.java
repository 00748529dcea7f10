/*
 * Tests MainActivity's bottom-tab shell. TABS and PAGES give, by tab position, the fragment class
 * and the page path it must load. The helpers select a tab, find the single visible fragment, and
 * read a tab's WebView and last loaded URL. Other helpers flatten view texts or header state into
 * strings that one assertEquals can compare. Each test assigns `activity` before using the helpers
 * that read it.
 */
package com.dorrerex.ucheng.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dorrerex.ucheng.Manifest;
import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.Jpush.MyReceiver;
import com.dorrerex.ucheng.service.NotificationService;
import com.dorrerex.ucheng.ui.home.CarFinanceFragment;
import com.dorrerex.ucheng.ui.home.CarSupermarketFragment;
import com.dorrerex.ucheng.ui.home.CooperationFragment;
import com.dorrerex.ucheng.ui.home.MineFragment;
import com.dorrerex.ucheng.ui.home.UChengFragment;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Bottom bar order; position i pairs with PAGES[i], and select, shown and page all index by
     * it.
     */
    private static final Class[] TABS = {UChengFragment.class, CarSupermarketFragment.class,
            CarFinanceFragment.class, CooperationFragment.class, MineFragment.class};
    private static final String[] PAGES = {"webchat/Index/index.html", "product/car_market.html",
            "product/car_finance.html", "index/cooperative.html", "user/userCenter.html"};

    private MainActivity activity;

    /** The five tabs, the 优乘 page, FirstLaunch written false, the reminder service started. */
    @Test
    public void start() throws Exception {
        activity = Pages.start();
        // texts walks the bar depth first, adding each non-empty TextView followed by a space,
        // which gives the trailing space.
        assertEquals("优乘 汽车超市 汽车金融 合作联盟 我 ", texts(activity.findViewById(R.id.rg_bottom)));
        assertEquals("https://api.shop.example/index.php?s=/webchat/Index/index.html", url(0));
        // The default passed is true, so reading false shows the activity wrote the flag.
        assertEquals(false, activity.getSharedPreferences("FirstLaunch", Context.MODE_PRIVATE).getBoolean("FirstValue", true));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
    }

    /** Each tab shows its own fragment and page; a fragment is made once. */
    @Test
    public void tabs() throws Exception {
        activity = Pages.start();
        Fragment[] made = new Fragment[5];
        // Tab 0 is left for last so each other fragment is first created by selecting its tab.
        for (int i : new int[] {1, 2, 3, 4, 0}) {
            select(i);
            made[i] = Pages.fragment(activity, TABS[i]);
            assertEquals(i, shown());
            assertTrue(url(i).endsWith(PAGES[i]));
        }
        // The second pass must find the same instances, which shows fragments are reused, not
        // rebuilt.
        for (int i = 1; i < 5; i++) {
            select(i);
            assertEquals(i, shown());
            assertSame(made[i], Pages.fragment(activity, TABS[i]));
        }
        // Exactly five fragments, one per tab, with none added on reselecting.
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());
    }

    /** The pages' goMarket and goFinan switch tabs and reload; footBarCtr hides and shows the bar. */
    @Test
    public void pageNavigation() throws Exception {
        activity = Pages.start();
        // Tabs 1 and 2 are visited first so their pages exist before the home page asks for them.
        select(1);
        select(2);
        select(0);
        WebView home = Pages.page(Pages.fragment(activity, UChengFragment.class));
        // goMarket with "2" switches to tab 1 and reloads its page; goFinan with "2" does the same
        // for tab 2.
        Pages.call(home, "goMarket", "2");
        assertEquals(1, shown());
        int market = shadowOf(page(1)).getReloadInvocations();
        assertTrue(market > 0);
        select(0);
        Pages.call(home, "goFinan", "2");
        assertEquals(2, shown());
        int finance = shadowOf(page(2)).getReloadInvocations();
        assertTrue(finance > 0);
        select(0);
        // Arguments "5" and "-1" leave tab 0 shown and both reload counts unchanged.
        Pages.call(home, "goMarket", "5");
        Pages.call(home, "goFinan", "-1");
        assertEquals(0, shown());
        assertEquals(market, shadowOf(page(1)).getReloadInvocations());
        assertEquals(finance, shadowOf(page(2)).getReloadInvocations());

        View bar = activity.findViewById(R.id.rg_bottom);
        // "hidden" sets the bar to GONE and "show" sets it back to VISIBLE.
        Pages.call(home, "footBarCtr", "hidden");
        assertEquals(View.GONE, bar.getVisibility());
        Pages.call(home, "footBarCtr", "show");
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** The market page's title bar types 1 and 0, and the mine page's header types 5, 2, 1. */
    @Test
    public void titleBar() throws Exception {
        activity = Pages.start();
        select(1);
        View market = Pages.fragment(activity, CarSupermarketFragment.class).getView();
        Toolbar toolbar = market.findViewById(R.id.toolbar);
        TextView title = market.findViewById(R.id.toolbar_title);
        WebView page = page(1);
        String first = url(1);
        // Two history entries give the back arrow a step to go back to.
        shadowOf(page).pushEntryToHistory(first);
        shadowOf(page).pushEntryToHistory("https://api.carsite.example/car/7.html");
        // Type 1 shows the toolbar with the title and a back arrow; type 0 keeps the title but
        // removes the arrow.
        Pages.call(page, "setTitle", "{\"title\":\"车型\",\"type\":\"1\"}");
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("车型", title.getText().toString());
        View arrow = arrow(toolbar);
        // With one earlier history entry the page returns to the first URL; after both clicks the
        // shadow has counted one goBack call.
        arrow.performClick();
        assertEquals(first, page.getUrl());
        arrow.performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        Pages.call(page, "setTitle", "{\"title\":\"超市\",\"type\":\"0\"}");
        assertEquals("超市", title.getText().toString());
        assertNull(arrow(toolbar));

        select(4);
        View mine = Pages.fragment(activity, MineFragment.class).getView();
        page = page(4);
        Pages.call(page, "setTitle", "{\"title\":\"我\",\"type\":\"5\"}");
        // The header is four visibility bits for title, back, messages and settings, then the
        // color: type 5 gives 0011 on title_bg, type 2 gives 1100 on title_bg2 with the title, and
        // type 1 gives 1100 on title_bg.
        assertEquals("0011 " + color(R.color.title_bg), header(mine));
        Pages.call(page, "setTitle", "{\"title\":\"订单\",\"type\":\"2\"}");
        assertEquals("1100 " + color(R.color.title_bg2) + " 订单", header(mine));
        Pages.call(page, "setTitle", "{\"title\":\"资料\",\"type\":\"1\"}");
        assertEquals("1100 " + color(R.color.title_bg) + " 资料", header(mine));
    }

    /** Analytics starts with the app's config and hears resume and pause; push is declared. */
    @Test
    public void analyticsAndPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("YOUR_APP_KEY", AnalyticsConfig.getAppkey(app));
        assertEquals("official", AnalyticsConfig.getChannel(app));
        // What the analytics library keeps of the session, written on its own thread.
        SharedPreferences kept = app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The start time appears after resume and the end time after pause; await polls because
        // the library writes them on its own thread.
        assertTrue(await(kept, "a_start_time"));
        controller.pause();
        assertTrue(await(kept, "a_end_time"));

        // A push MESSAGE_RECEIVED intent in the app's category and package must resolve to
        // MyReceiver as its first match.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName());
        assertEquals(MyReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
        // The push message permission must be declared, or getPermissionInfo would throw.
        assertNotNull(app.getPackageManager().getPermissionInfo(Manifest.permission.JPUSH_MESSAGE, 0));
    }

    private static boolean await(SharedPreferences kept, String key) throws InterruptedException {
        // Up to 100 polls at 50 ms, about 5 s, treating 0 as unset.
        for (int i = 0; i < 100 && kept.getLong(key, 0) == 0; i++) {
            Thread.sleep(50);
        }
        return kept.getLong(key, 0) != 0;
    }

    private void select(int tab) {
        ((BottomNavigationBar) activity.findViewById(R.id.rg_bottom)).selectTab(tab);
        Pages.idle();
    }

    /** The only tab fragment shown. */
    private int shown() {
        // Stays -1 when no tab fragment is visible; a second visible fragment fails the assertion
        // inside the loop.
        int shown = -1;
        for (int i = 0; i < 5; i++) {
            Fragment fragment = Pages.fragment(activity, TABS[i]);
            if (fragment != null && fragment.isVisible()) {
                assertEquals(-1, shown);
                shown = i;
            }
        }
        return shown;
    }

    private WebView page(int tab) {
        return Pages.page(Pages.fragment(activity, TABS[tab]));
    }

    private String url(int tab) {
        return shadowOf(page(tab)).getLastLoadedUrl();
    }

    private static String texts(View view) {
        // Empty TextViews add nothing, so only labelled views appear in the joined string.
        String texts = view instanceof TextView && ((TextView) view).length() > 0
                ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    private static View arrow(Toolbar toolbar) {
        // Returns the toolbar's first ImageButton child, or null when there is none, as after a
        // type 0 title.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /** The mine header: which of title, back, messages, settings show; its color; the shown title. */
    private static String header(View mine) {
        String header = "";
        for (int id : new int[] {R.id.title, R.id.img_back, R.id.img_msg, R.id.img_setting}) {
            header += mine.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        TextView title = mine.findViewById(R.id.title);
        // rl_bg's background must be a ColorDrawable, or the cast fails; the title text is
        // appended only while it is visible.
        return header + " " + ((ColorDrawable) mine.findViewById(R.id.rl_bg).getBackground()).getColor()
                + (title.getVisibility() == View.VISIBLE ? " " + title.getText() : "");
    }

    private int color(int colorRes) {
        // Resolves the resource id to an ARGB int, so it compares directly with the drawable's
        // color.
        return activity.getResources().getColor(colorRes);
    }
}
