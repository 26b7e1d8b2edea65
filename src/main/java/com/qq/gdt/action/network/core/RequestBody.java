/*
 * Abstract outgoing body: a subclass supplies a media type, an optional length and the code that
 * writes its bytes to a buffered stream. The create factories wrap a slice of a byte array.
 * HttpEngine uses contentLength to choose between fixed-length and chunked streaming.
 */
package com.qq.gdt.action.network.core;

import java.io.BufferedOutputStream;
import java.io.IOException;

public abstract class RequestBody {

    public abstract MediaType contentType();

    public long contentLength() {
        // -1 marks an unknown length, which makes HttpEngine use chunked streaming.
        return -1;
    }

    public abstract void writeTo(BufferedOutputStream sink) throws IOException;

    public static RequestBody create(final MediaType contentType, final byte[] content) {
        // content.length is read here, so a null array fails with a plain NullPointerException
        // before the overload's own check.
        return create(contentType, content, 0, content.length);
    }

    public static RequestBody create(final MediaType contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        // For an array of length 10, offset 4 with count 6 passes, and count 7 throws.
        Utils.checkOffsetAndCount(content.length, offset, byteCount);
        // The array is held by reference, so changes made to it before writeTo runs are what get
        // sent.
        return new RequestBody() {
            @Override
            public final MediaType contentType() {
                return contentType;
            }

            @Override
            public final long contentLength() {
                return byteCount;
            }

            @Override
            public final void writeTo(BufferedOutputStream sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }
}
