package com.qq.gdt.action.network.core.interceptor;

import com.qq.gdt.action.network.core.Request;
import com.qq.gdt.action.network.core.Response;

import java.io.IOException;

/**
 * Fills in a standard request header that the caller left out: Accept-Charset utf-8, the charset
 * that ResponseBody decodes with.
 */
public class BridgeInterceptor implements Interceptor {

    @Override
    public Response intercept(RealInterceptorChain chain) throws IOException {
        Request request = chain.request();
        if (!request.headers().containsKey("Accept-Charset")) {
            request = request.newBuilder().header("Accept-Charset", "utf-8").build();
        }
        return chain.proceed(request);
    }
}
