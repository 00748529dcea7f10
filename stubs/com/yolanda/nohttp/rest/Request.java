// Stand-in for NoHttp's Request: the URL, method, form fields and files of one request.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.RequestMethod;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Request<T> {

    final String url;
    final RequestMethod method;
    final List<Map.Entry<String, String>> params = new ArrayList<>();
    final List<Map.Entry<String, BasicBinary>> binaries = new ArrayList<>();

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    public void add(String key, long value) {
        add(key, String.valueOf(value));
    }

    public void add(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }

    public void add(String key, BasicBinary binary) {
        binaries.add(new AbstractMap.SimpleEntry<>(key, binary));
    }
}
