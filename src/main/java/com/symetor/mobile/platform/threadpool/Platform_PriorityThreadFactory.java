/*
 * Creates threads named name-0, name-1 and so on from an atomic counter. The priority is set
 * inside each thread's run, because Android's setThreadPriority applies to the calling thread.
 */
package com.symetor.mobile.platform.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Platform_PriorityThreadFactory implements ThreadFactory
{
	public final AtomicInteger mNumber = new AtomicInteger();
	public final String mName;
	public final int mPriority;
	
	public Platform_PriorityThreadFactory(String name,int priority)
	{
		this.mName = name;	
		this.mPriority = priority;
	}
	
	
	@Override
	public Thread newThread(final Runnable r) {
		Thread t = new Thread(r,mName+"-" + mNumber.getAndIncrement())
		{
			@Override
			public void run() {
				android.os.Process.setThreadPriority(mPriority);
				super.run();
			}
		};
		
		return t;
	}

}
