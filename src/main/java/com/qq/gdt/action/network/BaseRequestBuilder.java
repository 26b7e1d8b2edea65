/*
 * Base for the request builders. On construction it takes a fresh Request.Builder from the
 * singleton client's CallFactory, and subclasses fill in the URL, headers and parameters. The self
 * type T lets setUrl return the concrete subclass so calls can be chained.
 */
package com.qq.gdt.action.network;

import com.qq.gdt.action.network.core.Request;
import com.qq.gdt.action.util.HeaderUtils;

import java.util.Map;
import java.util.Set;

public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {

    protected Request.Builder requestBuilder;

    protected Map<String, String> headers;

    protected String url;

    protected Map<String, String> queryParams;

    public BaseRequestBuilder() {
        this.requestBuilder = ActionClient.getInstance().getCallFactory().newRequestBuilder();
    }

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    protected void applyHeaders() {
        // When the http.agent property is unset, string concatenation puts the word null between
        // the brackets.
        String defaultUA = HeaderUtils.toHeaderValue("GDTActionSDK-[" + System.getProperty("http.agent") + "]");
        requestBuilder.header("User-Agent", defaultUA);
        // With a null or empty map, only the User-Agent header is set.
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                requestBuilder.header(key, headers.get(key));
            }
        }
    }
}
