package com.qq.gdt.action.network.core.interceptor;

import com.qq.gdt.action.network.core.Request;
import com.qq.gdt.action.network.core.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the last successful GET response of each url, its body read into memory, and answers with
 * it when the server cannot be reached.
 */
public class CacheInterceptor implements Interceptor {

    private final Map<String, Response> cache = new ConcurrentHashMap<>();

    @Override
    public Response intercept(RealInterceptorChain chain) throws IOException {
        Request request = chain.request();
        if (!"GET".equals(request.method())) {
            return chain.proceed(request);
        }
        try {
            Response response = chain.proceed(request);
            if (response.isSuccessful() && response.getBody() != null) {
                response.getBody().string();
                cache.put(request.url(), response);
            }
            return response;
        } catch (IOException e) {
            Response cached = cache.get(request.url());
            if (cached == null) {
                throw e;
            }
            return cached;
        }
    }
}
