/*
 * Saves uncaught exceptions to a local error log and then passes them on to the handler that was
 * installed before. init stores a Context, remembers the current default handler and installs the
 * singleton in its place. uncaughtException builds the message and the stack frames into one
 * string, limits its length, saves it through VCRAFunction.addErr, and then hands the exception to
 * the previous handler.
 */
package com.braberio.yej.merchant;

import android.content.Context;

import com.braberio.yej.merchant.sqlite.VCRAFunction;

/**
 * 异常捕获，记录错误日志
 *
 */
public class VcraException implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private static VcraException vException;
	private Context mContext;

	// constructor
	private VcraException() {
	}

	/**
	 * 获取实例，单例模式
	 */
	public static VcraException getInstance() {
		// Created on the first call; every later call returns the same instance.
		if (vException == null) {
			vException = new VcraException();
		}
		return vException;
	}

	public void uncaughtException(Thread thread, Throwable exception) {
		// If init never ran or there was no previous default handler, nothing is logged and the
		// exception is not passed on.
		if (defaultExceptionHandler != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(exception.getLocalizedMessage());
			// The frames come from the cause when there is one, while the leading message always
			// comes from the outer exception.
			Throwable source = exception.getCause() != null ? exception.getCause() : exception;
			StackTraceElement[] stacks = source.getStackTrace();
			for (int i = 0; i < stacks.length; i++) {
				StackTraceElement ss = stacks[i];
				sb.append("<br />" + ss.getClassName() + "." + ss.getMethodName() + "(" + ss.getLineNumber() + ")");
			}
			String err = sb.toString();
			// A log entry holds at most the first 2900 characters.
			if (err.length() > 2900) {
				err = err.substring(0, 2900);
			}
			VCRAFunction.addErr(mContext, err);
			defaultExceptionHandler.uncaughtException(thread, exception);
		}
	}

	/**
	 * 初始化，注册为默认异常处理
	 * 
	 */
	public void init(Context context) {
		mContext = context;
		// The old handler is saved before this one is registered, so the delegation reaches the
		// previous handler instead of looping back to this one.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 注册这个异常处理
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

}
