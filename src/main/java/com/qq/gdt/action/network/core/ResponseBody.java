package com.qq.gdt.action.network.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The body of an HTTP response.
 */
public class ResponseBody implements Closeable {

    private final String contentType;
    private final long contentLength;
    private BufferedInputStream stream;
    private HttpURLConnection connection;

    ResponseBody(String contentType, long contentLength, BufferedInputStream stream, HttpURLConnection connection) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.stream = stream;
        this.connection = connection;
    }

    /**
     * Closes the stream and then disconnects the connection. The body cannot be read after this.
     */
    @Override
    public void close() {
        Utils.closeQuietly(stream);
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * Reads the whole body and returns it decoded as UTF-8. The read bytes are kept so the body
     * can be read again.
     *
     * @throws IOException if the response body fails to download.
     */
    public final String string() throws IOException {
        ByteArrayOutputStream bytes = null;
        try {
            bytes = new ByteArrayOutputStream();
            // Reads to the end of the stream in 1024-byte chunks. The whole body is held in
            // memory.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            // Replaces the drained stream with an in-memory copy, so a second string() call
            // returns the same text.
            stream = new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return new String(bytes.toByteArray(), Utils.UTF8);
        } finally {
            Utils.closeQuietly(bytes);
        }
    }
}
