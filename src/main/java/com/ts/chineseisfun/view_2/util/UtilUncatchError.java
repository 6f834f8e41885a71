/*
 * Constructing it installs it as the default uncaught-exception handler and keeps the previous
 * one. Each crash appends a timestamp, the thread name and the stack trace to error.log in
 * MyApp.context's files directory, and is then passed on.
 */
package com.ts.chineseisfun.view_2.util;

import com.ts.chineseisfun.view_2.app.MyApp;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 错误日志：未捕获的异常追加写入files目录下的error.log，再交给原来的处理器
 */
public class UtilUncatchError implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	public UtilUncatchError() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(
					MyApp.context.getFilesDir(), "error.log"), true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.format(new Date()) + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A failed write is only printed, so the previous handler still gets the crash.
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
