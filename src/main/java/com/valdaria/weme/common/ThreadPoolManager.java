package com.valdaria.weme.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work, such as network requests, off the UI thread.
 */
public class ThreadPoolManager
{
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void run(Runnable runnable)
    {
        pool.execute(runnable);
    }
}
