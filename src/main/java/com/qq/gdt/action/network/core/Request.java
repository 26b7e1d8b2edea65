/*
 * Builds immutable requests: Builder gathers url, method, headers and body, build takes an
 * unmodifiable snapshot of the header map, and newBuilder starts a Builder from an existing
 * request, so an interceptor can derive a changed copy without touching the original.
 */
package com.qq.gdt.action.network.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request: url, method, headers in the order they were set, and a body for POST.
 */
public class Request {

    private final String url;

    private final String method;

    private final Map<String, String> headers;

    private final RequestBody body;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // The copy keeps later header calls on the same Builder from changing requests already
        // built.
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.body = builder.body;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        /**
         * A Builder that never calls post sends GET.
         */
        private String method = "GET";
        private Map<String, String> headers = new LinkedHashMap<>();
        private RequestBody body;

        public Builder() {
        }

        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            // A mutable copy is needed because the source map is unmodifiable, and it keeps the
            // source request unchanged when headers are added.
            this.headers = new LinkedHashMap<>(request.headers);
            this.body = request.body;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A second value for the same name replaces the first.
         */
        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder get() {
            this.method = "GET";
            // Switching to GET drops a body set earlier by post.
            this.body = null;
            return this;
        }

        public Builder post(RequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
