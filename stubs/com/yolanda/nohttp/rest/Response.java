// Stand-in for NoHttp's Response: the body as result and the response headers; only plain data,
// so that Gson can write it.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {

    public final T result;
    public final Headers headers;

    public Response(T result, Headers headers) {
        this.result = result;
        this.headers = headers;
    }
}
