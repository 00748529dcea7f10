// Stand-in for the JsBridge library's DefaultHandler: takes page calls that no handler is
// registered for, and answers nothing.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
