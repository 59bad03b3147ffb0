/*
 * Lazily created, process-wide helper that runs work on a fixed pool of four background threads or
 * posts it to the main thread's looper.
 */
package com.eltator.data;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile TaskExecutor instance;

    // 线程池：用于后台任务
    private ExecutorService ioExecutor = Executors.newFixedThreadPool(4);

    // Handler：用于主线程回调
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        // 私有化构造函数，确保只能通过 getInstance() 获取实例
    }

    // 双重检查的懒汉单例
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }


    /**
     * 在后台线程执行任务
     */
    public void runInBackground(Runnable runnable) {
        // When four tasks are already running, further tasks wait in the pool's queue.
        ioExecutor.execute(runnable);
    }

    /**
     * 在主线程执行任务
     */
    public void runOnMainThread(Runnable runnable) {
        // Queues the task to run later on the main thread, even when called from the main thread.
        mainHandler.post(runnable);
    }
}
