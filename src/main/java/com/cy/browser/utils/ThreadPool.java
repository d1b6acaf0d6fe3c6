/*
 * Holds one eagerly created cached thread pool that the whole app shares through getInstance.
 */
package com.cy.browser.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background executor.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    /**
     * A cached pool starts threads on demand with no upper bound and reuses threads that sit idle.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
