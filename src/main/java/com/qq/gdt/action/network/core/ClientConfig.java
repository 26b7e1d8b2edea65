package com.qq.gdt.action.network.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Timeouts in milliseconds, and the executors of ActionCall.enqueue: requests run on
 * backgroundExecutor, and results are handed to the callback on the main thread.
 */
public class ClientConfig {

    final int connectTimeout = 15000;

    final int readTimeout = 15000;

    final Executor callbackExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    final Executor backgroundExecutor = Executors.newCachedThreadPool();
}
