/*
 * Starts MainActivity with the shadow ConnectivityManager reporting a disconnected Wi-Fi network.
 * The test visits every tab to create its fragment and checks that ll_fail shows and the WebView
 * is gone. A reload click while still offline only shows a toast. Once the saved network info is
 * restored, each tab's reload button must hide the panel, show the page and reload it once.
 */
package com.dorrerex.ucheng.ui.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Started offline, every tab shows its failure panel; its reload button, once online,
 * shows the page and reloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private static final Class<?>[] TABS = {UChengFragment.class, CarSupermarketFragment.class,
            CarFinanceFragment.class, CooperationFragment.class, MineFragment.class};

    @Test
    public void failurePanelUntilReloadOnline() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connected state can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        // Reports a disconnected Wi-Fi network as the active one before the activity starts.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity activity = Pages.start();
        BottomNavigationBar bar = activity.findViewById(R.id.rg_bottom);
        Fragment[] tabs = new Fragment[TABS.length];
        for (int i = 0; i < TABS.length; i++) {
            bar.selectTab(i);
            Pages.idle();
            // TABS holds Class<?>, so asSubclass narrows it to a Fragment class for
            // Pages.fragment.
            tabs[i] = Pages.fragment(activity, TABS[i].asSubclass(Fragment.class));
            assertEquals(View.VISIBLE, tabs[i].getView().findViewById(R.id.ll_fail).getVisibility());
            assertEquals(View.GONE, Pages.page(tabs[i]).getVisibility());
        }
        // Still offline: the reload click shows the "网络未连接" toast and does not show the page.
        tabs[1].getView().findViewById(R.id.btn_reload).performClick();
        Pages.idle();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(online);
        for (Fragment tab : tabs) {
            WebView page = Pages.page(tab);
            // Count taken before the click, so exactly one reload per click is checked.
            int reloads = shadowOf(page).getReloadInvocations();
            tab.getView().findViewById(R.id.btn_reload).performClick();
            Pages.idle();
            // The fragment's toString is the failure message, which names the failing tab.
            assertEquals(tab.toString(), View.GONE, tab.getView().findViewById(R.id.ll_fail).getVisibility());
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
        }
    }
}
