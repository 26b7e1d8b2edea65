/*
 * Wraps a ThreadPlus so debug logs show the shared task count, raised before the owner runs and
 * lowered after it; a thrown Exception is caught and logged, so the decrement still happens.
 */
package com.bytedance.common.utility.thread;

import com.bytedance.common.utility.Logger;

class ThreadCountRunnable implements Runnable {
    final ThreadPlus owner;

    ThreadCountRunnable(ThreadPlus threadPlus) {
        owner = threadPlus;
    }

    @Override
    public void run() {
        Logger.d("ThreadPlus", "thread count: " + ThreadPlus.threadCount.incrementAndGet());
        try {
            owner.run();
        } catch (Exception exception) {
            Logger.w("ThreadPlus", "Thread crashed!", exception);
        }
        Logger.d("ThreadPlus", "thread count: " + ThreadPlus.threadCount.decrementAndGet());
    }
}
