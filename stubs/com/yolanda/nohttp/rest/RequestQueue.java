// Stand-in for NoHttp's RequestQueue: runs each request with HttpURLConnection on a background
// thread and answers its listener on the main thread.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestQueue {

    private static final String BOUNDARY = "----NoHttpFormBoundary7d4a6d158c9";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call starts its own thread, so nothing limits how many requests run at once, unlike
     * NoHttp, whose queue hands requests to a fixed number of dispatcher threads.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response<T> response = null;
                boolean succeeded = false;
                try {
                    HttpURLConnection connection = execute(request);
                    int code = connection.getResponseCode();
                    succeeded = code >= 200 && code < 400;
                    InputStream in = succeeded ? connection.getInputStream() : connection.getErrorStream();
                    @SuppressWarnings("unchecked")
                    T body = (T) (in == null ? "" : read(in));
                    Map<String, List<String>> headers = new LinkedHashMap<>();
                    for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                        if (entry.getKey() != null) {
                            headers.put(entry.getKey(), entry.getValue());
                        }
                    }
                    connection.disconnect();
                    response = new Response<>(body, new Headers(headers));
                } catch (IOException e) {
                    // An IOException reaches onFailed with a Response whose result and headers are
                    // both null and which holds no exception, whereas NoHttp's Response gives the
                    // failure through getException().
                    response = new Response<>(null, null);
                }
                final Response<T> result = response;
                final boolean success = succeeded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSucceed(what, result);
                        } else {
                            listener.onFailed(what, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static HttpURLConnection execute(Request<?> request) throws IOException {
        String form = encode(request.params);
        if (request.method == RequestMethod.GET) {
            String url = form.isEmpty() ? request.url
                    : request.url + (request.url.contains("?") ? "&" : "?") + form;
            return (HttpURLConnection) new URL(url).openConnection();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (request.binaries.isEmpty()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        } else {
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            for (Map.Entry<String, String> param : request.params) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, BasicBinary> binary : request.binaries) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + binary.getKey()
                        + "\"; filename=\"" + binary.getValue().getFileName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                binary.getValue().writeTo(out);
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    private static String encode(List<Map.Entry<String, String>> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
