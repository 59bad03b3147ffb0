/*
 * Provides one lazily created, shared executor for crash-report work, with a single worker thread
 * and room for five queued tasks. getCrashThreadPool builds it on the first call, using a
 * CrashThreadFactory and a rejection handler that logs instead of throwing. execute swallows any
 * exception from submission, so callers never see a failure when a task cannot be queued.
 */
package org.renreria.crash;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolExecutor是相对重量级的类，内部实现多个需要我们关注的参数。
 * <p>
 * workQueue：essentially a BlockingQueue< Runnable >
 * keepAliveTime：用于控制非基础线程的生命周期
 * TimeUnit：用于控制非基础线程的存活时间
 * threadFactory：默认使用Executors.defaultThreadFactory，用于创建对所产生的线程，也可手动指定
 * handler：拒绝策略。ThreadPoolExecutor.AbortPolicy、ThreadPoolExecutor.DiscardPolicy、ThreadPoolExecutor.DiscardOldestPolicy、ThreadPoolExecutor.CallerRunsPolicy默认采取ThreadPoolExecutor.AbortPolicy策略
 */
public class CrashThreadPool extends ThreadPoolExecutor {


    /**
     * Volatile so that the double-checked locking in getCrashThreadPool never hands another thread
     * a partially constructed pool.
     */
    private static volatile CrashThreadPool crashThreadPool;

    /**
     * 基础线程数量
     */
    private static  final int corePoolSize = 1;

    /**
     * 池大小
     */

    private static final int maximumPoolSize = 1;

    /**
     * 非基础线程可以存活的最长时间
     */
    private static final long keepAliveTime = 0L;

    /**
     * Core and maximum size are both 1, so no extra thread is ever created and the zero keep-alive
     * has no effect.
     */
    private static final TimeUnit unit = TimeUnit.SECONDS;

    /**
     * 队列大小
     */
    private static final int capacity = 5;





    public CrashThreadPool(int corePoolSize,
                           int maximumPoolSize,
                           long keepAliveTime,
                           TimeUnit unit,
                           BlockingQueue<Runnable> workQueue,
                           ThreadFactory threadFactory,
                           RejectedExecutionHandler handler) {
        super(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory,
                handler
        );
    }

    public static CrashThreadPool getCrashThreadPool() {
        if (crashThreadPool==null){
            synchronized(CrashThreadPool.class){
                if (crashThreadPool==null){
                    // With one task running and five waiting, the next submission is rejected. The
                    // handler below only logs it, and Logger prints nothing unless Logger.DEBUG is
                    // set, so such tasks are dropped silently by default.
                    crashThreadPool=new CrashThreadPool(
                            corePoolSize,
                            maximumPoolSize,
                            keepAliveTime,
                            unit,
                            new LinkedBlockingQueue<Runnable>(capacity),
                            new CrashThreadFactory(),
                            new AbortPolicy() {

                                //使用自定义拒绝策略，以日志形式输出
                                @Override
                                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                                    Logger.e("Task " + r.toString() +
                                            " rejected from " +
                                            e.toString());
                                }
                            }
                    );
                }
            }
        }
        return crashThreadPool;
    }

    @Override
    public void execute(Runnable command) {
        // Catches what still escapes submission, such as the NullPointerException that
        // ThreadPoolExecutor throws for a null command.
        try {
            super.execute(command);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
