/*
 * Runs one Request through the factory's interceptors, followed by a final CallServerInterceptor.
 * It runs either on the caller's thread (execute) or on the engine's background executor
 * (enqueue). Each run builds a new list and a RealInterceptorChain starting at index 0, so the
 * factory's unmodifiable list is only read. The HttpEngine supplies both the executors and the
 * connection work.
 */
package com.qq.gdt.action.network.core;

import com.qq.gdt.action.network.core.interceptor.CallServerInterceptor;
import com.qq.gdt.action.network.core.interceptor.Interceptor;
import com.qq.gdt.action.network.core.interceptor.RealInterceptorChain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ActionCall {

    private final HttpEngine engine;

    private final Request request;

    private CallFactory callFactory;

    ActionCall(HttpEngine engine, Request request, CallFactory callFactory) {
        this.engine = engine;
        this.request = request;
        this.callFactory = callFactory;
    }

    private Response proceed() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(callFactory.getInterceptors());
        // Added last so that every factory interceptor sits in front of the server call.
        interceptors.add(new CallServerInterceptor());
        RealInterceptorChain chain = new RealInterceptorChain(engine, interceptors, 0, request, this);
        return chain.proceed(request);
    }

    public Response execute() throws IOException {
        try {
            return proceed();
        } catch (IOException e) {
            // The original exception becomes the cause of the new one, so callers reach it through
            // getCause().
            throw new IOException(e);
        }
    }

    /**
     * The request runs on the config's backgroundExecutor and the result is handed over on
     * callbackExecutor. Any Throwable, not only IOException, goes to onFailure. With a null
     * callback the result is dropped.
     */
    public void enqueue(final Callback callback) {
        // Read once on the caller's thread, before the work is handed to the background executor.
        Executor executor = engine.getCallbackExecutor();
        engine.getBackgroundExecutor().execute(new Runnable() {
            public void run() {
                try {
                    final Response response = execute();
                    // The Response reaches the callback with its connection still open, and
                    // closing its body releases that connection.
                    executor.execute(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    executor.execute(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(e);
                            }
                        }
                    });
                }
            }
        });
    }
}
