/*
 * Extends the library's BridgeWebView without adding behaviour: each constructor passes its
 * arguments straight to the matching superclass constructor.
 */
package com.dorrerex.ucheng.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class JSBridgeHandler extends BridgeWebView {


    public JSBridgeHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JSBridgeHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JSBridgeHandler(Context context) {
        super(context);
    }

    /**
     * Delegates unchanged to super, so registration works exactly as in BridgeWebView.
     */
    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        super.registerHandler(handlerName, handler);
    }
}
