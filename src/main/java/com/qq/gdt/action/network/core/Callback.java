/*
 * Receives the outcome of an enqueued call: a response or the error.
 */
package com.qq.gdt.action.network.core;

public interface Callback {

    void onResponse(Response response);

    void onFailure(Throwable e);
}
