/*
 * Thread factory that names each thread with the prefix plus a counter starting at 1; for example,
 * the prefix "pool" gives "pool-1", then "pool-2".
 */
package com.bytedance.common.utility.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为创建线程池提供自定义ThreadFactory
 */
public class NamedThreadFactory implements ThreadFactory {
    private AtomicInteger threadNumber = new AtomicInteger();
    private boolean daemon;
    private String namePrefix;

    public NamedThreadFactory(String sPrefix, boolean bDaemon) {
        this.namePrefix = sPrefix;
        this.daemon = bDaemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        int number = threadNumber.incrementAndGet();
        String name = namePrefix + "-" + number;
        Thread thread = new Thread(r, name);
        // The flag only acts when false, resetting daemon status and priority to normal; when
        // true, the thread keeps what it inherited from the creating thread.
        if (!daemon) {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
        }
        return thread;
    }
}
