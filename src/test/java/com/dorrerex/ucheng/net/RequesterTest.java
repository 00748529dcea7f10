/*
 * Checks Requester end to end against a local HttpServer. The server's handler records the request
 * method and raw body into `received` and answers with a fixed JSON body. The test then checks the
 * signed multipart fields with a regex and checks the listener's callback and response.
 * `Listener.await` idles the main looper so the posted callback can run. A second request sent
 * after the server stops drives the failure callback. `received` is written on the server's thread
 * and read on the test thread, which is why it is volatile.
 */
package com.dorrerex.ucheng.net;

import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.utils.TokenUtils;
import com.dorrerex.ucheng.utils.json.GsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yolanda.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A signed POST with params and a file part; the listener hears the end with its what. */
@RunWith(RobolectricTestRunner.class)
public class RequesterTest {

    private volatile String received;

    @Test
    public void signedPostReachesServerAndListenerHearsWhat() throws Exception {
        // Port 0 lets the OS pick a free port on loopback; the URL below reads the chosen port
        // back from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The method and body are joined by a newline, which is what the
                // startsWith("POST\n") check relies on.
                received = exchange.getRequestMethod() + "\n" + read(exchange.getRequestBody());
                byte[] answer = "{\"datas\":\"ok\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
        File image = File.createTempFile("avatar", ".jpg");
        image.deleteOnExit();
        FileOutputStream out = new FileOutputStream(image);
        out.write("JPEGBYTES".getBytes("UTF-8"));
        out.close();
        Requester requester = new Requester();
        Listener listener = new Listener();
        // Taken before the call so the signed timestamp can be bounded between this moment and the
        // end of the exchange.
        long before = System.currentTimeMillis();
        try {
            requester.requesterServer(url, listener, 7, requester.modifyUploadPic("42"),
                    requester.getFileSingle(image.getPath()));
            // "onSucceed 7" shows that the what passed to requesterServer comes back unchanged to
            // the listener.
            assertEquals("onSucceed 7", listener.await());
        } finally {
            // Stopping in finally frees the port even when the await fails; afterwards the same
            // URL refuses connections, which the last request depends on.
            server.stop(0);
        }
        assertEquals("{\"datas\":\"ok\"}",
                new JSONObject(GsonUtil.objectToJson(listener.response)).getString("result"));
        assertTrue(received.startsWith("POST\n"));
        long timestamp = Long.parseLong(field("timestamp"));
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        // The overtime field is the timestamp plus 120000, for example 1000 gives 121000.
        assertEquals(timestamp + 120000, Long.parseLong(field("overTimeIvalStr")));
        assertEquals(TokenUtils.getSignal(timestamp), field("signal"));
        assertEquals("42", field("user_id"));
        // The file part must carry form name "image", the temp file's name, an octet-stream type,
        // then the file bytes and a CRLF.
        assertTrue(received.contains("name=\"image\"; filename=\"" + image.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nJPEGBYTES\r\n"));

        // The server is gone: the connection is refused.
        Listener refused = new Listener();
        requester.requesterServer(url, refused, 8, requester.modifyUploadPic("42"));
        assertEquals("onFailed 8", refused.await());
    }

    private String field(String name) {
        // Matches a multipart header ending in name="x", a blank line, and captures the value up
        // to the next CR; a missing field fails with the field name as the message.
        Matcher matcher = Pattern.compile("name=\"" + name + "\"\r\n\r\n([^\r]*)\r\n").matcher(received);
        assertTrue(name, matcher.find());
        return matcher.group(1);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads to end of stream in 4 KB chunks and decodes the whole body as UTF-8 once at the
        // end.
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        return body.toString("UTF-8");
    }

    /**
     * Records the last callback as "onSucceed N" or "onFailed N"; the response is kept only on
     * success.
     */
    private static class Listener implements HttpListener<String> {

        String event;
        Response<String> response;

        @Override
        public void onSucceed(int what, Response<String> response) {
            event = "onSucceed " + what;
            this.response = response;
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            event = "onFailed " + what;
        }

        /** The stand-in answers on the main looper from its thread: runs it until the answer, 5 s at most. */
        String await() throws InterruptedException {
            // Each round sleeps 20 ms and then idles the main looper so posted callbacks run; if
            // no callback arrives, the method returns null and the caller's assertEquals fails.
            for (int i = 0; i < 250 && event == null; i++) {
                Thread.sleep(20);
                Pages.idle();
            }
            return event;
        }
    }
}
