/*
 * Builds GET requests. Query parameters are kept in insertion order and added to the URL through
 * Android's Uri builder when build() runs, after the headers have been applied. The finished
 * Request is wrapped in an ActionRequest.
 */
package com.qq.gdt.action.network;

import android.net.Uri;

import com.qq.gdt.action.network.core.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetRequestBuilder extends BaseRequestBuilder<GetRequestBuilder> {

    /**
     * Keeps any query already in the URL and encodes each new value: a URL holding a=1, given key
     * b with value "2 3", ends in a=1&b=2%203.
     */
    private String buildUrl(String url, Map<String, String> queryParams) {
        if (url == null || queryParams == null || queryParams.isEmpty()) {
            return url;
        } else {
            Uri parseUrl = Uri.parse(url);
            Uri.Builder builder = parseUrl.buildUpon();
            for (String key : queryParams.keySet()) {
                builder.appendQueryParameter(key, queryParams.get(key));
            }
            return builder.build().toString();
        }
    }

    public GetRequestBuilder addQueryParam(String key, String param) {
        if (queryParams == null) {
            // LinkedHashMap keeps insertion order; putting an existing key again replaces its
            // value but leaves its position unchanged.
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put(key, param);
        return this;
    }

    public ActionRequest build() {
        applyHeaders();
        if (queryParams != null) {
            url = buildUrl(url, queryParams);
        }
        Request request = requestBuilder.get()
                .url(url)
                .build();
        return new ActionRequest(request);
    }
}
