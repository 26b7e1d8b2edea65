package com.qq.gdt.action.network.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Timeouts in milliseconds, and the executors of ActionCall.enqueue: requests run on
 * callbackExecutor, and results are handed to the callback on backgroundExecutor, one at a time.
 */
public class ClientConfig {

    final int connectTimeout = 15000;

    final int readTimeout = 15000;

    final Executor callbackExecutor = Executors.newCachedThreadPool();

    final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
}
