package com.qq.gdt.action.network.core.interceptor;

import com.qq.gdt.action.network.core.Response;

import java.io.IOException;

/**
 * A call that fails with an IOException is tried again, at most maxRetries more times; the last
 * error then goes on.
 */
public class RetryInterceptor implements Interceptor {

    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(RealInterceptorChain chain) throws IOException {
        for (int retries = 0; ; retries++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (retries >= maxRetries) {
                    throw e;
                }
            }
        }
    }
}
