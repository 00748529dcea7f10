/*
 * Callback pair receiving a request's what code with its successful or failed response.
 */
package com.dorrerex.ucheng.net;

import com.yolanda.nohttp.rest.Response;

public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
