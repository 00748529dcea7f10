// Stand-in for NoHttp's OnResponseListener: hears how a queued request ended.
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
