package com.qq.gdt.action.network.core.interceptor;

import com.qq.gdt.action.network.core.Response;

import java.io.IOException;

/**
 * One step of a call: it may change the request, pass it on with chain.proceed, and change or
 * replace the response.
 */
public interface Interceptor {

    Response intercept(RealInterceptorChain chain) throws IOException;
}
