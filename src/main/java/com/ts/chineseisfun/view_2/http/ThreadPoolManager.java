/*
 * Runs submitted Runnables on one process-wide cached thread pool reached through getInstance.
 */
package com.ts.chineseisfun.view_2.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池：任务的run()在池内线程上执行。调用方传入的Thread对象只当作Runnable使用，
 * 从不start()，所以同一个任务可以再次加入。
 */
public class ThreadPoolManager {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static ThreadPoolManager instance = new ThreadPoolManager();
	// 不限线程数：有的任务会轮询等待(sleep)，固定大小的池会把后来的任务堵住
	private ExecutorService pool = Executors.newCachedThreadPool();

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	/** 加入任务 */
	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
