/*
 * Lazily created, process-wide holder of one NoHttp request queue; add hands each request to that
 * queue and forwards the queue's success or failure callback, with its what code, to the caller's
 * HttpListener.
 */
package com.dorrerex.ucheng.net;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

/**
 * 请求队列单例，结果在主线程回调给HttpListener
 */
public class CallServer {

    private static CallServer callServer;
    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * synchronized so that two threads calling first at the same time cannot build two queues.
     */
    public synchronized static CallServer getRequestInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * 添加请求，what原样传回
     */
    public <T> void add(int what, Request<T> request, final HttpListener<T> listener) {
        // listener is only touched when a response arrives, so a null listener fails then, not
        // here.
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onSucceed(int what, Response<T> response) {
                listener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                listener.onFailed(what, response);
            }
        });
    }
}
