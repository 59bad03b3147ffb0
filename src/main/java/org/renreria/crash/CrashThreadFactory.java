/*
 * Creates the worker threads for the crash thread pool. Each thread is put in the thread group of
 * whichever thread constructed the factory, named with a running number, and set to normal
 * priority.
 */
package org.renreria.crash;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CrashThreadFactory implements ThreadFactory {

    private AtomicInteger threadNumber = new AtomicInteger(0);
    private final ThreadGroup group = Thread.currentThread().getThreadGroup();

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        // The counter starts at 0 and is incremented before use, so names end in "thread 1",
        // "thread 2" and so on; a stack size of 0 leaves the size to the platform default.
        Thread thread = new Thread(group, runnable, getClass().getName() + "'s thread " + threadNumber.incrementAndGet(),
                0);
        // 处理未捕获的异常
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Uncaught exceptions are only logged at info level. getLocalizedMessage may
                // return null, which Log does not take.
                Log.i(CrashThreadFactory.class.getSimpleName(), String.valueOf(e.getLocalizedMessage()));
            }
        });
        // A new thread inherits the creating thread's priority, so this resets any raised or
        // lowered value.
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }

}
