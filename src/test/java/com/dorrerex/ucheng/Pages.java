package com.dorrerex.ucheng;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.dorrerex.ucheng.ui.MainActivity;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app and drives its pages as their scripts would, in the JS bridge's
 * message form (stubs/com/github/lzyzsd/jsbridge/BridgeWebView.java).
 */
public final class Pages {

    private static int calls;
    private static MainActivity started;

    private Pages() {
    }

    public static MainActivity start() {
        // EventBus is one for the whole run: the activity of an earlier test stops hearing pages.
        if (started != null && EventBus.getDefault().isRegistered(started)) {
            EventBus.getDefault().unregister(started);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        started = activity;
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown fragment of the given class, or null. */
    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public static WebView page(Fragment fragment) {
        return fragment.getView().findViewById(R.id.webview);
    }

    /** The page calls a handler; answers what the app sends back, or null when it sends nothing. */
    public static String call(WebView page, String handler, String data) throws Exception {
        String callbackId = "page_" + (++calls);
        send(page, new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId));
        JSONObject answer = lastMessage(page);
        return answer != null && callbackId.equals(answer.optString("responseId")) ? answer.optString("responseData") : null;
    }

    /** The page sends one bridge message. */
    public static void send(WebView page, JSONObject message) throws Exception {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jsbridge://message/" + URLEncoder.encode(message.toString(), "UTF-8"));
        idle();
    }

    /** The last message that the app sent to the page, or null when it last loaded a page. */
    public static JSONObject lastMessage(WebView page) throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:JSBridge.receive(";
        return url != null && url.startsWith(prefix)
                ? new JSONObject(url.substring(prefix.length(), url.length() - 1)) : null;
    }
}
