/*
 * Performs one HTTP exchange over HttpURLConnection. It opens the connection and applies the
 * method, timeouts and headers from the Request and ClientConfig. It writes a body only for a POST
 * that has one, then wraps the status, message, header fields and a buffered body stream in a
 * Response. It also exposes the config's two executors, which ActionCall uses for enqueue.
 */
package com.qq.gdt.action.network.core;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class HttpEngine {

    private final ClientConfig config;

    HttpEngine(ClientConfig config) {
        this.config = config;
    }

    /**
     * Entries with null values are skipped; addRequestProperty adds to any existing value for the
     * key rather than replacing it.
     */
    private static void addHeaders(HttpURLConnection connection, Map<String, String> headers) {
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String value = entry.getValue();
            if (value != null) {
                connection.addRequestProperty(entry.getKey(), value);
            }
        }
    }

    /**
     * Only POST sends a body, so a body attached to any other method is ignored.
     */
    private static boolean hasBody(Request request) {
        if (request.body() == null) {
            return false;
        } else if ("POST".equals(request.method())) {
            return true;
        }
        return false;
    }

    private static void writeBody(HttpURLConnection connection, RequestBody body) throws IOException {
        connection.setDoOutput(true);

        String contentType = body.contentType() != null ? body.contentType().toString() : null;
        if (contentType != null) {
            connection.addRequestProperty("Content-Type", body.contentType().toString());
        }

        // A known positive length uses fixed-length streaming: a 42-byte body sends Content-Length
        // 42. A length of 0 or the default -1 uses chunked mode, where 0 asks for the platform's
        // default chunk size.
        long contentLength = body.contentLength();
        if (contentLength > 0) {
            setContentLength(connection, contentLength);
            connection.addRequestProperty("Content-Length", Long.toString(contentLength));
        } else {
            connection.setChunkedStreamingMode(0);
        }
        BufferedOutputStream sink = null;
        try {
            sink = new BufferedOutputStream(connection.getOutputStream());
            body.writeTo(sink);
        } finally {
            // Closes the stream even when writeTo throws, so the buffered bytes are flushed or the
            // failure surfaces.
            Utils.closeQuietly(sink);
        }
    }

    private static ResponseBody createResponseBody(HttpURLConnection connection) {
        String contentType = connection.getContentType();
        // getContentLength gives -1 when the server sends no length.
        long contentLength = connection.getContentLength();
        return new ResponseBody(contentType, contentLength, new BufferedInputStream(openStream(connection)), connection);
    }

    /**
     * HttpURLConnection throws from getInputStream for error statuses such as 404 or 500, and the
     * error stream then carries that response's body.
     */
    private static InputStream openStream(HttpURLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            return connection.getErrorStream();
        }
    }

    private static void setContentLength(HttpURLConnection connection, long contentLength) {
        // The long overload of setFixedLengthStreamingMode exists only from API 19; older devices
        // get the int cast, which cannot hold lengths above Integer.MAX_VALUE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            connection.setFixedLengthStreamingMode(contentLength);
        } else {
            connection.setFixedLengthStreamingMode((int) contentLength);
        }
    }

    /**
     * Method, timeouts and headers must be set before the body is written, because opening the
     * output stream connects. The connection stays open after this returns, and ResponseBody.close
     * disconnects it; an IOException before that disconnects it at once.
     */
    public Response execute(Request request) throws IOException {
        // A malformed URL throws here, before the try block, when no connection exists yet to
        // disconnect.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        connection.setRequestMethod(request.method());
        connection.setReadTimeout(config.readTimeout);
        connection.setConnectTimeout(config.connectTimeout);
        connection.setDoInput(true);

        // add header
        Map<String, String> headers = request.headers();
        if (headers != null && !headers.isEmpty()) {
            addHeaders(connection, headers);
        }

        try {
            // setting body
            if (hasBody(request)) {
                writeBody(connection, request.body());
            }

            // Does nothing if writeBody already connected by opening the output stream.
            connection.connect();
            // Sends the request if needed and blocks until the status line arrives; it gives -1
            // when the reply is not valid HTTP.
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            ResponseBody body = createResponseBody(connection);
            return new Response.ResponseBuilder()
                    .setRequest(request)
                    .setCode(code)
                    .setMessage(message)
                    .setHeaders(headerFields)
                    .setBody(body)
                    .build();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }

    public Executor getCallbackExecutor() {
        return config.callbackExecutor;
    }

    public Executor getBackgroundExecutor() {
        return config.backgroundExecutor;
    }
}
