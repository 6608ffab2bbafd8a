/*
 * Lazily created singleton around a cached thread pool. addTask runs each task on an idle or new
 * thread, so tasks may run concurrently and in no fixed order.
 */
package com.garnovex.register;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager2 {
    private static ThreadPoolManager2 instance;
    private final ExecutorService service = Executors.newCachedThreadPool();

    private ThreadPoolManager2() {
    }

    public synchronized static ThreadPoolManager2 getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager2();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        service.execute(task);
    }
}
