/*
 * Lazily created singleton that submits tasks to a cached thread pool. It keeps their futures so
 * that cancel can interrupt every task that has not finished.
 */
package com.symetor.framework.async;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the framework's AsyncTasks on a shared pool; cancel() interrupts the ones still running.
 */
public class AsyncTaskExecutor {

    private static AsyncTaskExecutor instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Future<?>> futures = new ArrayList<Future<?>>();

    public static synchronized AsyncTaskExecutor getInstance() {
        if (instance == null) {
            instance = new AsyncTaskExecutor();
        }
        return instance;
    }

    public synchronized void execute(AsyncTask task) {
        // Finished futures are removed before each submit, so the list holds only tasks that are
        // still pending or running, plus the new one.
        Iterator<Future<?>> it = futures.iterator();
        while (it.hasNext()) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        futures.add(executor.submit(task));
    }

    public synchronized void cancel() {
        for (Future<?> future : futures) {
            future.cancel(true);
        }
        // Because the list is cleared after cancelling, a later cancel affects only tasks
        // submitted since then.
        futures.clear();
    }
}
