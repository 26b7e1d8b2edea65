/*
 * Runs the network client against a local HttpServer, recording the last request's method, raw
 * query, headers and body in volatile fields because the handler runs on the server's threads. The
 * path picks the reply: /plain returns text that is not JSON, /other JSON without a code, /missing
 * a 404 with code and message, and any other path code 0. The tests cover GET and POST encoding,
 * default headers, callback delivery on the main looper, result parsing, retries after dropped
 * connections and the GET cache.
 */
package com.qq.gdt.action.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.gdt.action.network.core.Callback;
import com.qq.gdt.action.network.core.MediaType;
import com.qq.gdt.action.network.core.RequestBody;
import com.qq.gdt.action.network.core.Response;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionClientTest {

    private HttpServer server;
    private String base;
    private volatile String method;
    private volatile String query;
    private volatile Headers headers;
    private volatile String body;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back below to form base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String reply = path.equals("/plain") ? "not json"
                    : path.equals("/other") ? "{\"other\":1}"
                    : path.equals("/missing") ? "{\"code\":404,\"message\":\"not found\"}"
                    : "{\"code\":0,\"message\":\"ok\"}";
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is given in advance, so the reply goes out with a Content-Length matching
            // the written bytes.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Binds and releases a loopback port, giving a port with no listener, so connecting to it is
     * expected to fail.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void getSendsEncodedQueryAndDefaultHeaders() throws IOException {
        Response response = ActionClient.newGetRequest().setUrl(base + "/ok")
                .addQueryParam("name", "a b").addQueryParam("n", "1").build().execute();
        assertEquals(200, response.getCode());
        assertTrue(response.isSuccessful());
        assertEquals("{\"code\":0,\"message\":\"ok\"}", response.getBody().string());
        assertEquals("GET", method);
        // The space is encoded as %20, not +, and the parameters keep the order in which they were
        // added.
        assertEquals("name=a%20b&n=1", query);
        // The test sets neither header: both are defaults the client adds, Accept-Charset coming
        // from BridgeInterceptor.
        assertTrue(headers.getFirst("User-Agent").startsWith("GDTActionSDK-["));
        assertEquals("utf-8", headers.getFirst("Accept-Charset"));
        // Closing the body twice is expected not to throw.
        response.getBody().close();
        response.getBody().close();
    }

    @Test
    public void postSendsBodyWithTypeAndLength() throws IOException {
        // The non-ASCII text makes the byte count differ from the character count, so
        // Content-Length is checked against bytes.
        byte[] json = "{\"id\":\"订单\"}".getBytes(StandardCharsets.UTF_8);
        Response response = ActionClient.newPostRequest().setUrl(base + "/ok")
                .setBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build().execute();
        assertEquals(200, response.getCode());
        assertEquals("POST", method);
        assertEquals("application/json; charset=utf-8", headers.getFirst("Content-Type"));
        assertEquals(String.valueOf(json.length), headers.getFirst("Content-Length"));
        assertEquals("{\"id\":\"订单\"}", body);
    }

    /**
     * Idles the main looper between short polls, up to 1000 times at 10 ms, because enqueue
     * results are posted to the main thread and run only when the looper is idled; returns null if
     * nothing arrives.
     */
    private static Object nextOnMainThread(BlockingQueue<Object> results) throws InterruptedException {
        Object next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = results.poll(10, TimeUnit.MILLISECONDS);
        }
        return next;
    }

    @Test
    public void enqueueAnswersOnTheMainThread() throws Exception {
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(2);
        Callback callback = new Callback() {
            @Override
            public void onResponse(Response response) {
                // Thread first, then the outcome, so each call fills two slots in a known order.
                results.add(Thread.currentThread());
                results.add(response);
            }

            @Override
            public void onFailure(Throwable e) {
                results.add(Thread.currentThread());
                results.add(e);
            }
        };
        ActionClient.newGetRequest().setUrl(base + "/ok").build().enqueue(callback);
        assertSame(Looper.getMainLooper().getThread(), nextOnMainThread(results));
        // The second slot holds the response, and code 0 comes from its JSON body.
        assertEquals(0, ((Response) results.poll()).parseResult().getCode());

        // A port with no listener makes the call fail, and the failure is expected on the main
        // thread too.
        ActionClient.newGetRequest().setUrl("http://127.0.0.1:" + closedPort() + "/ok").build().enqueue(callback);
        assertSame(Looper.getMainLooper().getThread(), nextOnMainThread(results));
        assertTrue(results.poll() instanceof IOException);
    }

    @Test
    public void parseResultReadsCodeAndMessageOfAnyStatus() throws IOException {
        Response missing = ActionClient.newGetRequest().setUrl(base + "/missing").build().execute();
        assertEquals(404, missing.getCode());
        assertFalse(missing.isSuccessful());
        // parseResult reads the JSON whatever the HTTP status, so a 404 still yields code 404 and
        // its message.
        Response.ApiResult result = missing.parseResult();
        assertEquals(404, result.getCode());
        assertEquals("not found", result.getMessage());
        // The body can still be read as text after parseResult.
        assertEquals("{\"code\":404,\"message\":\"not found\"}", missing.getBody().string());

        // JSON without a code field gives -1 with "convert err", while text that is not JSON gives
        // -1 with "body null".
        result = ActionClient.newGetRequest().setUrl(base + "/other").build().execute().parseResult();
        assertEquals(-1, result.getCode());
        assertEquals("convert err", result.getMessage());

        result = ActionClient.newGetRequest().setUrl(base + "/plain").build().execute().parseResult();
        assertEquals(-1, result.getCode());
        assertEquals("body null", result.getMessage());
    }

    @Test
    public void failedConnectionsAreRetried() throws Exception {
        try (ServerSocket flaky = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            Thread serverThread = new Thread(() -> {
                try {
                    // The first three connections are closed at once without a reply and the
                    // fourth gets a fixed two-byte answer, so the call succeeds only if failed
                    // attempts are tried again; exceptions just end this thread, leaving the
                    // assertion to report.
                    for (int i = 0; i < 3; i++) {
                        flaky.accept().close();
                    }
                    try (Socket socket = flaky.accept()) {
                        socket.getInputStream().read(new byte[8192]);
                        OutputStream out = socket.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok"
                                .getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    }
                } catch (IOException ignored) {
                }
            });
            serverThread.start();
            Response response = ActionClient.newGetRequest()
                    .setUrl("http://127.0.0.1:" + flaky.getLocalPort() + "/flaky").build().execute();
            assertEquals("ok", response.getBody().string());
        }
    }

    @Test
    public void cacheAnswersAGetWhenTheServerIsGone() throws IOException {
        ActionRequest request = ActionClient.newGetRequest().setUrl(base + "/cached").build();
        assertEquals(200, request.execute().getCode());
        // With the server stopped, the same request is expected to be answered from the cache with
        // the first status and body.
        server.stop(0);
        Response cached = request.execute();
        assertEquals(200, cached.getCode());
        assertEquals("{\"code\":0,\"message\":\"ok\"}", cached.getBody().string());
    }
}
