package com.dorrerex.ucheng.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dorrerex.ucheng.Constant;
import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.ui.MainActivity;
import com.dorrerex.ucheng.ui.SeachActivity;
import com.dorrerex.ucheng.ui.SelectProvinceActivity;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 优乘 tab's location, province choice and search (jobs 13, 14, 15). */
@RunWith(RobolectricTestRunner.class)
public class UChengFragmentTest {

    private MainActivity activity;
    private UChengFragment home;
    private TextView location;

    @Before
    public void start() {
        activity = Pages.start();
        home = Pages.fragment(activity, UChengFragment.class);
        location = home.getView().findViewById(R.id.tv_location);
    }

    /** Job 13. */
    @Test
    public void locationFixFindsTheCityAndDenialToasts() throws Exception {
        home.onLocationChanged(fix(12));
        assertEquals("定位中", location.getText().toString());
        home.onLocationChanged(fix(0));
        assertEquals("浙江省", location.getText().toString());

        WebView page = Pages.page(home);
        home.onSucceed(0x69, cities("[{\"id\":\"10\",\"name\":\"江苏省\"}]"));
        assertNull(Pages.lastMessage(page));
        home.onSucceed(0x69, cities("[{\"id\":\"10\",\"name\":\"江苏省\"},{\"id\":\"11\",\"name\":\"浙江省\"}]"));
        JSONObject message = Pages.lastMessage(page);
        assertEquals("getGPS", message.getString("handlerName"));
        JSONObject city = new JSONObject(message.getString("data"));
        assertEquals("浙江省", city.getString("cityName"));
        assertEquals("11", city.getString("cityId"));

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限开启失败，请手动设置定位权限", ShadowToast.getTextOfLatestToast());
    }

    /** Job 14. */
    @Test
    public void provinceChoiceShowsTheNameAndReloads() throws Exception {
        location.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectProvinceActivity.class.getName(), next.getComponent().getClassName());
        SelectProvinceActivity select = Robolectric.buildActivity(SelectProvinceActivity.class, next).setup().get();
        Pages.idle();
        WebView page = select.findViewById(R.id.webview);
        assertEquals(Constant.SELECT_PROVINCE, shadowOf(page).getLastLoadedUrl());

        int reloads = shadowOf(Pages.page(home)).getReloadInvocations();
        Pages.call(page, "editGPS", "江苏省");
        assertTrue(select.isFinishing());
        assertEquals("江苏省", location.getText().toString());
        assertEquals(reloads + 1, shadowOf(Pages.page(home)).getReloadInvocations());
    }

    /** Job 15. */
    @Test
    public void searchOpensTheSearchPage() {
        home.getView().findViewById(R.id.ed_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeachActivity.class.getName(), next.getComponent().getClassName());
        SeachActivity search = Robolectric.buildActivity(SeachActivity.class, next).setup().get();
        Pages.idle();
        assertEquals(Constant.SEARCH, shadowOf((WebView) search.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static AMapLocation fix(int errorCode) {
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(errorCode);
        fix.setProvince("浙江省");
        return fix;
    }

    private static Response<String> cities(String datas) {
        return new Response<>("{\"datas\":" + datas + "}", new Headers(new HashMap<String, List<String>>()));
    }
}
