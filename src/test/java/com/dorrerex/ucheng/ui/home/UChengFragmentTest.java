/*
 * Checks the home tab's location text, province picker and search entry, backed by a local HTTP
 * server that answers the shop's city list request. Setup starts that server on a free port and
 * routes every https URL the app opens to it as plain http. It then launches the app and finds the
 * home fragment and its location TextView. The location test feeds two fixes through
 * onLocationChanged, waits for the page to receive a getGPS message with the matched city id, and
 * then denies the location permission. The other tests click into the province and search pages
 * and check the URL each one loads.
 */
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
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 优乘 tab's location, province choice and search. */
@RunWith(RobolectricTestRunner.class)
public class UChengFragmentTest {

    private MainActivity activity;
    private UChengFragment home;
    private TextView location;

    /**
     * Started before and stopped after each test, on a new port each time.
     */
    private HttpServer shop;

    /** The shop server on this machine answers the city list at once; then the app starts. */
    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress for
        // routing.
        shop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        shop.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A substring match lets any query string pass; every other path gets status 200
                // with an empty body.
                byte[] answer = (exchange.getRequestURI().toString().contains("/Api/Shop/arealist/test/1")
                        ? "{\"datas\":[{\"id\":\"31\",\"name\":\"上海市\"},{\"id\":\"32\",\"name\":\"江苏省\"},"
                        + "{\"id\":\"33\",\"name\":\"浙江省\"}]}" : "").getBytes("UTF-8");
                // The length must be the byte count of the UTF-8 body, not its char count, since
                // the names are multi-byte; for the empty answer, 0 makes the server send a
                // chunked body with no data.
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        shop.start();
        // Routing is set up before Pages.start, so any https request the app makes from launch on
        // already reaches this server.
        routeHttpsTo(shop.getAddress().getPort());
        activity = Pages.start();
        home = Pages.fragment(activity, UChengFragment.class);
        location = home.getView().findViewById(R.id.tv_location);
    }

    @After
    public void stop() {
        shop.stop(0);
    }

    @Test
    public void locationFixGetsTheCityIdAndDenialToasts() throws Exception {
        // Error code 12 is expected to leave the text at 定位中, and code 0 to show the fix's
        // province.
        home.onLocationChanged(fix(12));
        assertEquals("定位中", location.getText().toString());
        home.onLocationChanged(fix(0));
        assertEquals("江苏省", location.getText().toString());

        WebView page = Pages.page(home);
        // The city id arrives from the server off the main thread, so the loop polls up to 250
        // times with 20 ms waits (about 5 s), calling Pages.idle between tries until the page has
        // a message.
        for (int i = 0; i < 250 && Pages.lastMessage(page) == null; i++) {
            Thread.sleep(20);
            Pages.idle();
        }
        JSONObject message = Pages.lastMessage(page);
        assertEquals("getGPS", message.getString("handlerName"));
        JSONObject city = new JSONObject(message.getString("data"));
        assertEquals("江苏省", city.getString("cityName"));
        // 32 is the id the server lists for 江苏省, the fix's province, so the match went through the
        // served list.
        assertEquals("32", city.getString("cityId"));

        // The last request must be for ACCESS_FINE_LOCATION alone. Its requestCode is passed back
        // so that the activity's result handling matches it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限开启失败，请手动设置定位权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void provinceChoiceShowsTheNameAndReloads() throws Exception {
        // Robolectric only records the started intent, so the test builds SelectProvinceActivity
        // from that intent itself.
        location.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectProvinceActivity.class.getName(), next.getComponent().getClassName());
        SelectProvinceActivity select = Robolectric.buildActivity(SelectProvinceActivity.class, next).setup().get();
        Pages.idle();
        WebView page = select.findViewById(R.id.webview);
        assertEquals(Constant.SELECT_PROVINCE, shadowOf(page).getLastLoadedUrl());

        // Reloads are counted before the call, so the check below needs exactly one new reload of
        // the home page whatever happened earlier.
        int reloads = shadowOf(Pages.page(home)).getReloadInvocations();
        Pages.call(page, "editGPS", "江苏省");
        assertTrue(select.isFinishing());
        assertEquals("江苏省", location.getText().toString());
        assertEquals(reloads + 1, shadowOf(Pages.page(home)).getReloadInvocations());
    }

    @Test
    public void searchOpensTheSearchPage() {
        home.getView().findViewById(R.id.ed_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeachActivity.class.getName(), next.getComponent().getClassName());
        SeachActivity search = Robolectric.buildActivity(SeachActivity.class, next).setup().get();
        Pages.idle();
        assertEquals(Constant.SEARCH, shadowOf((WebView) search.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Builds a location with the given error code and the province 江苏省, which matches one of the
     * provinces the test server lists.
     */
    private static AMapLocation fix(int errorCode) {
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(errorCode);
        fix.setProvince("江苏省");
        return fix;
    }

    /**
     * The code's https hosts resolve to this machine (src/test/hosts); their requests go there as
     * plain http to the given port. The factory can be set once a run, so the port is a property.
     */
    private static void routeHttpsTo(int port) {
        // URL.setURLStreamHandlerFactory throws an Error if it is called a second time in one JVM,
        // so the property also serves as the flag that the factory is installed.
        if (System.getProperty("test.https.port") == null) {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    // Returning null for other protocols leaves http and the rest to the default
                    // handlers.
                    return "https".equals(protocol) ? new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            // The port is read on each connection rather than captured, so later
                            // tests whose server gets a new port are routed to it. The host and
                            // the file (path plus query) are kept, and only the scheme changes to
                            // http.
                            return new URL("http", url.getHost(), Integer.getInteger("test.https.port"),
                                    url.getFile()).openConnection();
                        }
                    } : null;
                }
            });
        }
        // This is set on every call, after the check, so the first call both installs the factory
        // and records the port.
        System.setProperty("test.https.port", String.valueOf(port));
    }
}
