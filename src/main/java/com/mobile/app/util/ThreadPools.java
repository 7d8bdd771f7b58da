/*
 * Provides one shared cached thread pool, whose threads are named by threadFactory, and
 * SerialExecutor, which feeds tasks to that pool one at a time. The static block derives poolSize
 * from the processor count as the count plus one, capped at 6. For example, 8 cores give 9, which
 * is then capped to 6.
 */
package com.mobile.app.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类，外部使用线程请使用此类 <br>
 */
public class ThreadPools
{

    private static final int corePoolSize;
    private static final int maximumPoolSize;
    private static int poolSize;

    static
    {
        corePoolSize = Runtime.getRuntime().availableProcessors();
        maximumPoolSize = corePoolSize + 1;

        if (4 <= corePoolSize || 2 >= corePoolSize)
        {
            poolSize = maximumPoolSize;
        } else
        {
            poolSize = corePoolSize + 1;
        }

        if(poolSize > 6){
            poolSize = 6;
        }
    }

    /**
     * An atomic counter numbers threads from 1 across all creations, so concurrent calls never get
     * the same name.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory()
    {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r)
        {
            return new Thread(r, "ThreadPoolExecutor #" + threadNumber.getAndIncrement());
        }
    };

    public static final ExecutorService threadPool = Executors.newCachedThreadPool(threadFactory);

    /**
     * Runs commands in the order they are submitted and never two at once. execute queues a
     * wrapper and starts it only while activeTask is null. Each wrapper calls scheduleNext in
     * finally, so a throwing command still hands over to the next one, and an empty queue resets
     * activeTask to null.
     */
    public static class SerialExecutor implements Executor
    {
        final ArrayDeque<Runnable>  tasks    = new ArrayDeque<Runnable>();

        Runnable                    activeTask;

        protected synchronized void scheduleNext()
        {
            if ((activeTask = tasks.poll()) != null)
            {
                threadPool.execute(activeTask);
            }
        }

        public synchronized void execute(final Runnable command)
        {
            tasks.offer(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        command.run();
                    } finally
                    {
                        scheduleNext();
                    }
                }
            });
            if (activeTask == null)
            {
                scheduleNext();
            }
        }
    }
}
