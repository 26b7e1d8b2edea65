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

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    final Executor callbackExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    final Executor backgroundExecutor = Executors.newCachedThreadPool();
}
