/*
 * Wraps one immutable Request and turns it into a fresh call on each execute or enqueue, so the
 * same object can be sent more than once.
 */
package com.qq.gdt.action.network;

import com.qq.gdt.action.network.core.ActionCall;
import com.qq.gdt.action.network.core.Callback;
import com.qq.gdt.action.network.core.Request;
import com.qq.gdt.action.network.core.Response;

import java.io.IOException;

/**
 * A built request, run through ActionClient's interceptors each time it is executed or enqueued.
 */
public class ActionRequest {

    private final Request request;

    ActionRequest(Request request) {
        this.request = request;
    }

    public Response execute() throws IOException {
        return newCall().execute();
    }

    public void enqueue(Callback callback) {
        newCall().enqueue(callback);
    }

    /**
     * The shared client's call factory makes a new call every time, which is what lets the cache
     * test execute one request twice.
     */
    private ActionCall newCall() {
        return ActionClient.getInstance().getCallFactory().newCall(request);
    }
}
