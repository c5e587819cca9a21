/*
 * Runs background work on one shared, lazily built pool of at most two daemon threads with a
 * ten-slot queue. execute queues jobs without waiting for them, submit blocks the caller until the
 * result is ready, and shutDown stops the pool for good.
 */
package org.bridato.zhx.utils

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPoolUtil {
    private val mThreadPoolExecutor: ThreadPoolExecutor by lazy {
        // With zero core threads, tasks queue first and one worker starts. A second worker is
        // added only once ten tasks are waiting, and idle workers exit after two seconds.
        object : ThreadPoolExecutor(
            0,
            2,
            2,
            TimeUnit.SECONDS,
            ArrayBlockingQueue<Runnable>(10),
            object : ThreadFactory {
                override fun newThread(runnable: Runnable): Thread {
                    return Thread(runnable, "upload event").apply {
                        isDaemon = true
                    }
                }
            },
            RejectedExecutionHandler { runnable, _ ->
                // Rejected tasks are dropped; a dropped future is cancelled so waiters return.
                (runnable as? Future<*>)?.cancel(false)
            }
        ) {
            override fun beforeExecute(t: Thread?, r: Runnable?) {
            }

            override fun afterExecute(r: Runnable?, t: Throwable?) {
            }

            override fun terminated() {
            }
        }

    }

    /**
     * 提交任务到线程池
     * @param command Runnable 要执行的任务
     */
    fun execute(command: Runnable) {
        mThreadPoolExecutor.execute(command)
    }

    /**
     * shutdown始终运行线程池中的任务, 但不允许再添加任务.
     * shutdownNow会立即停止执行, 不过还是会返回未执行的任务的列表
     */
    fun shutDown() {
        // This interrupts running tasks and discards queued ones, and every later task is
        // rejected.
        mThreadPoolExecutor.shutdownNow()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun <T> submit(task: Callable<T>): T {
        val future = mThreadPoolExecutor.submit(task)
        // If the task is rejected, the handler cancels its future, so get throws
        // CancellationException instead of waiting forever.
        return future.get()
    }
}
