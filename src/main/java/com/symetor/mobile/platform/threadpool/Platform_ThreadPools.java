/*
 * Keeps one lazily created pool that runs submitted Runnables on background-priority threads named
 * thread-pool-N, created by Platform_PriorityThreadFactory.
 */
package com.symetor.mobile.platform.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Platform_ThreadPools {
	public final Executor mExecutor;
	public static final int POOL_SIZE = 4;
	public static final int MAX_POOL_SIZE = 6;
	public static final int KEEP_ALIVE_TIME = 30;
	public static Platform_ThreadPools threadPools = null;

	public Platform_ThreadPools() {
		ThreadFactory threadFactory = new Platform_PriorityThreadFactory("thread-pool", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		// The queue has no capacity bound, so once four core threads exist ThreadPoolExecutor
		// queues further tasks instead of starting threads up to MAX_POOL_SIZE. The 30-second
		// keep-alive applies only to threads above the core size.
		BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();

		mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,	KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, threadFactory);
	
	}

	public static Platform_ThreadPools getInstance() {
		// The first call creates the instance and every later call returns the same one.
		if (null == threadPools) {
			threadPools = new Platform_ThreadPools();
		}

		return threadPools;
	}

	
	public void submit(Runnable runnable) {
		// Runs the task on an idle core thread or queues it to run in order behind the tasks
		// already waiting.
		mExecutor.execute(runnable);
	}

	
}
