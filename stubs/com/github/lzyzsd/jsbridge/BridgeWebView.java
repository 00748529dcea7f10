/*
 * Stand-in for the JsBridge library's BridgeWebView: a WebView that passes named calls between
 * the page and the app.
 *
 * Message form:
 * - page -> app: the page navigates to "jsbridge://message/" + URL-encoded JSON, either a call
 *   {"handlerName": name, "data": data, "callbackId": id} (callbackId optional) or the answer to
 *   an app call {"responseId": id, "responseData": data}.
 * - A call goes to the handler registered under handlerName, else to the default handler, else
 *   nowhere. The handler's CallBackFunction answers the page with
 *   loadUrl("javascript:JSBridge.receive({\"responseId\": callbackId, \"responseData\": data})"),
 *   and sends nothing when the call had no callbackId.
 * - app -> page: callHandler loads
 *   "javascript:JSBridge.receive({\"handlerName\": name, \"data\": data, \"callbackId\": \"native_<n>\"})"
 *   and hands the page's answer with that responseId to its CallBackFunction.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String MESSAGE_PREFIX = "jsbridge://message/";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private int callbackCount;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String callbackId = "native_" + (++callbackCount);
        callbacks.put(callbackId, responseCallback);
        Map<String, String> message = new HashMap<>();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", callbackId);
        send(message);
    }

    void handleMessage(String url) {
        try {
            String json = URLDecoder.decode(url.substring(MESSAGE_PREFIX.length()), "UTF-8");
            JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                CallBackFunction function = callbacks.remove(message.getString("responseId"));
                if (function != null) {
                    function.onCallBack(message.optString("responseData", null));
                }
                return;
            }
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler != null) {
                handler.handler(message.optString("data", null),
                        responder(message.optString("callbackId", null)));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.w("BridgeWebView", "dropped bridge message " + url, e);
        }
    }

    private CallBackFunction responder(final String callbackId) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                Map<String, String> message = new HashMap<>();
                message.put("responseId", callbackId);
                message.put("responseData", data);
                send(message);
            }
        };
    }

    private void send(Map<String, String> message) {
        loadUrl("javascript:JSBridge.receive(" + new JSONObject(message) + ")");
    }
}
