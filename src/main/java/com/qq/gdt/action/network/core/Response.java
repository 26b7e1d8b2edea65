/*
 * Response is built by HttpEngine through ResponseBuilder. It carries the originating Request, the
 * status code, the message, the header fields and a ResponseBody whose stream still holds the
 * connection. parseResult reads the body as a JSON object and copies its code and message into an
 * ApiResult, keeping defaults when the body is missing or cannot be read or parsed.
 */
package com.qq.gdt.action.network.core;

import com.qq.gdt.action.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The result of an HTTP call: status, headers and body.
 */
public class Response {

    private final Request request;

    private final int code;

    private final String message;

    private final Map<String, List<String>> headers;

    private final ResponseBody body;

    Response(ResponseBuilder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public Request getRequest() {
        return request;
    }

    public boolean isSuccessful() {
        // Integer division keeps only the hundreds digit: 204 gives 2 and counts as success, while
        // 199, 302 and -1 do not.
        return code / 100 == 2;
    }

    public int getCode() {
        return code;
    }

    public ResponseBody getBody() {
        return body;
    }

    public ApiResult parseResult() {
        // These defaults survive when the body is null or when reading or parsing fails, since the
        // catch blocks only log.
        ApiResult apiResult = new Response.ApiResult(-1, "body null");
        if (body != null) {
            try {
                // string() buffers the bytes it reads, so the body can still be read again after
                // this.
                JSONObject result = new JSONObject(body.string());
                // A missing field falls back per key: a body of {"code":0} yields code 0 and the
                // message "convert err".
                int errCode = result.optInt("code", -1);
                String errMsg = result.optString("message", "convert err");
                apiResult.setCode(errCode).setMessage(errMsg);
            } catch (IOException e) {
                Logger.error("convert err");
            } catch (JSONException e) {
                Logger.error("convert err");
            }
        }
        return apiResult;
    }

    /**
     * Unset fields keep Java defaults: code 0 and null for the rest.
     */
    public static class ResponseBuilder {
        private int code;
        private ResponseBody body;
        private Request request;
        private String message;
        private Map<String, List<String>> headers;

        public ResponseBuilder() {
        }

        public ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder setBody(ResponseBody body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setRequest(Request request) {
            this.request = request;
            return this;
        }

        public ResponseBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }

    /**
     * As an inner class it needs an enclosing Response instance; its setters return this so code
     * and message can be chained.
     */
    public class ApiResult {
        int code;
        String message;

        public ApiResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public ApiResult setCode(int code) {
            this.code = code;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public ApiResult setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
