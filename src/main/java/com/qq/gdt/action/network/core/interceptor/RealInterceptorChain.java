/*
 * Walks a list of interceptors one position at a time: each proceed makes a new chain one step
 * further on, carrying the same engine, list and call with the request given, and hands it to the
 * interceptor at the current index. A chain is never changed, so an interceptor may call proceed
 * more than once, as the retry loop does.
 */
package com.qq.gdt.action.network.core.interceptor;

import com.qq.gdt.action.network.core.ActionCall;
import com.qq.gdt.action.network.core.HttpEngine;
import com.qq.gdt.action.network.core.Request;
import com.qq.gdt.action.network.core.Response;

import java.io.IOException;
import java.util.List;

/**
 * proceed hands the request to the interceptor at index, with a chain that starts at the next one.
 */
public class RealInterceptorChain {

    private final HttpEngine engine;

    private final List<Interceptor> interceptors;

    private final int index;

    private final Request request;

    private final ActionCall call;

    public RealInterceptorChain(HttpEngine engine, List<Interceptor> interceptors, int index, Request request, ActionCall call) {
        this.engine = engine;
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
    }

    public Request request() {
        return request;
    }

    public HttpEngine engine() {
        return engine;
    }

    public Response proceed(Request request) throws IOException {
        RealInterceptorChain next = new RealInterceptorChain(engine, interceptors, index + 1, request, call);
        // The list has to end with an interceptor that does not proceed; a proceed past the end
        // fails in List.get.
        return interceptors.get(index).intercept(next);
    }
}
