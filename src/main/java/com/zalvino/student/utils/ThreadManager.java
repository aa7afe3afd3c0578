/*
 * A lazily created singleton around one ThreadPoolExecutor with a fixed size and an unbounded FIFO
 * queue. execute hands a task to the pool. cancel can take back a task only while it is still
 * queued.
 */
package com.zalvino.student.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for background work (database reads, file parsing).
 */
public class ThreadManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ThreadManager sInstance;

    private final ThreadPoolExecutor mExecutor;

    private ThreadManager() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Clamps the size to between 2 and 5. For example, 8 CPUs give min(9, 5) = 5, 2 CPUs give
        // 3, and 1 CPU gives max(2, 2) = 2.
        int poolSize = Math.max(2, Math.min(cpuCount + 1, 5));
        final AtomicInteger count = new AtomicInteger(1);
        ThreadFactory threadFactory = r -> {
            Thread thread = new Thread(r, "xsj-thread-" + count.getAndIncrement());
            // Daemon threads do not keep the JVM alive once other threads end.
            thread.setDaemon(true);
            return thread;
        };
        // Core size equals maximum size and the queue is unbounded, so the pool never grows past
        // poolSize. Extra tasks wait in the queue.
        mExecutor = new ThreadPoolExecutor(poolSize, poolSize, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactory);
        // Idle threads, core ones included, exit after 30 s and are created again when new work
        // arrives.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        // A null runnable is ignored rather than passed to the executor.
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    /**
     * Drops the runnable if it is still waiting in the queue; a running one is not interrupted.
     */
    public void cancel(Runnable runnable) {
        if (runnable != null) {
            // Matches the same Runnable object that was given to execute. Whether it was removed
            // is not reported.
            mExecutor.remove(runnable);
        }
    }
}
