/*
 * Holds the configuration shared by calls: one ClientConfig and a fixed list of interceptors set
 * through the nested Builder. Each newCall gets its own HttpEngine over that same config. The
 * interceptor list is copied into an unmodifiable list at build time, so adding to a Builder
 * afterwards does not change a factory already built.
 */
package com.qq.gdt.action.network.core;

import com.qq.gdt.action.network.core.interceptor.Interceptor;
import com.qq.gdt.action.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CallFactory {

    private final ClientConfig dispatcher;

    /**
     * The constructor always replaces this initial list with the builder's copy.
     */
    private List<Interceptor> interceptors = new ArrayList<>();

    CallFactory(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.interceptors = Utils.immutableCopy(builder.interceptors);
    }

    public ActionCall newCall(Request request) {
        HttpEngine engine = new HttpEngine(dispatcher);
        return new ActionCall(engine, request, this);
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public Request.Builder newRequestBuilder() {
        return new Request.Builder();
    }

    public static class Builder {

        private final ClientConfig dispatcher = new ClientConfig();
        private final List<Interceptor> interceptors = new ArrayList<Interceptor>();

        public Builder addInterceptor(Interceptor interceptor) {
            // A null interceptor is logged and skipped, so the chain never contains a null entry.
            if (interceptor == null) {
                Logger.warn("interceptor == null");
                return this;
            }
            interceptors.add(interceptor);
            return this;
        }

        public CallFactory build() {
            return new CallFactory(this);
        }
    }
}
