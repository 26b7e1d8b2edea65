package com.qq.gdt.action.network.core.interceptor;

import com.qq.gdt.action.network.core.Response;

import java.io.IOException;

/**
 * The last interceptor: it sends the request with the chain's HttpEngine.
 */
public class CallServerInterceptor implements Interceptor {

    @Override
    public Response intercept(RealInterceptorChain chain) throws IOException {
        return chain.engine().execute(chain.request());
    }
}
