/*
 * Builds a POST ActionRequest from the url and headers gathered by the base builder.
 */
package com.qq.gdt.action.network;

import com.qq.gdt.action.network.core.Request;
import com.qq.gdt.action.network.core.RequestBody;

public class PostRequestBuilder extends BaseRequestBuilder<PostRequestBuilder> {

    private RequestBody body;

    /**
     * The body carries its MediaType, which is sent as the Content-Type.
     */
    public PostRequestBuilder setBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public ActionRequest build() {
        // applyHeaders runs before post and url, so whatever it puts on requestBuilder is in place
        // when build copies the headers; with no setBody call, post receives null and the request
        // is a POST with no body.
        applyHeaders();
        Request request = requestBuilder.post(body)
                .url(url)
                .build();
        return new ActionRequest(request);
    }
}
