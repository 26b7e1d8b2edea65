/*
 * Provides one process-wide ActionClient that owns the CallFactory every request builder draws
 * from, plus static entry points that hand out fresh GET and POST builders. The factory is created
 * on first use with the bridge, retry and cache interceptors in that order, and ActionCall appends
 * the server call after them.
 */
package com.qq.gdt.action.network;

import com.qq.gdt.action.network.core.CallFactory;
import com.qq.gdt.action.network.core.interceptor.BridgeInterceptor;
import com.qq.gdt.action.network.core.interceptor.CacheInterceptor;
import com.qq.gdt.action.network.core.interceptor.RetryInterceptor;

public class ActionClient {

    private static volatile ActionClient instance = null;

    private CallFactory callFactory;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see only a
     * fully constructed instance, and the second check inside the lock stops two threads from both
     * creating one.
     */
    public static ActionClient getInstance() {
        if (instance == null) {
            synchronized (ActionClient.class) {
                if (instance == null) {
                    instance = new ActionClient();
                }
            }
        }
        return instance;
    }

    private ActionClient() {
        // Passing null always selects the default factory, so the else branch in configure runs
        // only for a non-null argument.
        configure(null);
    }

    private void configure(CallFactory callFactory) {
        if (callFactory == null) {
            // ActionCall starts its chain at index 0 of this list, so the interceptors take part
            // in the order they are added here.
            this.callFactory = new CallFactory.Builder()
                    .addInterceptor(new BridgeInterceptor())
                    .addInterceptor(new RetryInterceptor(3))
                    .addInterceptor(new CacheInterceptor())
                    .build();
        } else {
            this.callFactory = callFactory;
        }
    }

    public CallFactory getCallFactory() {
        return callFactory;
    }

    public static GetRequestBuilder newGetRequest() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder newPostRequest() {
        return new PostRequestBuilder();
    }
}
