/*
 * Runs a Runnable, or a subclass's own run override, on one of two shared static pools chosen per
 * instance: an unbounded cached pool or a five-thread fixed pool. When debug logging is on,
 * execute() wraps the task in ThreadCountRunnable so the number of running tasks is logged.
 */
package com.bytedance.common.utility.thread;

import com.bytedance.common.utility.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于监控线程数及crash
 */
public class ThreadPlus implements Runnable {
    protected static final AtomicInteger threadCount = new AtomicInteger();
    private static final ExecutorService cachedExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("ThreadPlus-cached", true));
    private static final ExecutorService fixedExecutor = Executors.newFixedThreadPool(5, new NamedThreadFactory("ThreadPlus-fixed", true));
    private final boolean useFixedPool;
    private Runnable target;

    public ThreadPlus(final Runnable target, String namePrefix, boolean bUseFixedPool) {
        this.target = target;
        this.useFixedPool = bUseFixedPool;
    }

    public ThreadPlus() {
        this(false);
    }

    /**
     * This constructor leaves target null, so run() does nothing unless a subclass overrides it.
     */
    public ThreadPlus(boolean bUseFixedPool) {
        this.useFixedPool = bUseFixedPool;
    }

    @Override
    public void run() {
        Runnable r = target;
        if (r != null) {
            r.run();
        }
    }

    public void execute() {
        Runnable r = Logger.debug() ? new ThreadCountRunnable(this) : this;
        if (useFixedPool) {
            fixedExecutor.submit(r);
        } else {
            cachedExecutor.submit(r);
        }
    }
}
