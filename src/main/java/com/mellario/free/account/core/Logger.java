/*
 * Wraps android.util.Log with two independent gates, and both prefix tags with DEB::. The
 * tag-string methods check the build mode, which is read once at class load from SdkSetup, and
 * print only under DEBUG or SUPER. The owner-based methods go through print, which takes the tag
 * from the owner's simple class name and filters by priority using the debug and verbose switches.
 */
package com.mellario.free.account.core;

import android.util.Log;

public final class Logger {

	private static BuildMode mode;

	static {
		// Read only here, so this class keeps the mode it saw when it was first loaded.
		mode = SdkSetup.getBuildMode();
	}

	/**
	 * 调试信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logDebug(String tag, String msg) {

		if (mode != BuildMode.RELEASE && mode != BuildMode.DEVELOP) {
			Log.println(Log.DEBUG, "DEB::" + tag, msg);
		}
	}

	/**
	 * 日志输出
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logInfo(String tag, String msg) {

		if (mode != BuildMode.RELEASE && mode != BuildMode.DEVELOP) {
			Log.println(Log.INFO, "DEB::" + tag, msg);
		}
	}

	/**
	 * 错误显示
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logError(String tag, String msg) {

		if (mode != BuildMode.RELEASE && mode != BuildMode.DEVELOP) {
			Log.println(Log.ERROR, "DEB::" + tag, msg);
		}
	}

	/**
	 * 以下为按对象记录的日志：调试与信息级别仅在setDebug(true)后输出，警告与错误总是输出；
	 * setVerbose(true)时附带异常堆栈
	 */
	private static boolean debug;
	private static boolean verbose;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void setVerbose(boolean on) {
		verbose = on;
	}

	public static void log(Object owner, String msg) {
		print(Log.DEBUG, owner, msg, null);
	}

	public static void log(Object owner, String msg, Exception e) {
		print(Log.WARN, owner, msg, e);
	}

	public static void logDebug(Object owner, String msg) {
		print(Log.DEBUG, owner, msg, null);
	}

	public static void logError(Object owner, String msg, Exception e) {
		print(Log.ERROR, owner, msg, e);
	}

	public static void info(Class<?> owner, String msg) {
		print(Log.INFO, owner, msg, null);
	}

	public static void warn(Class<?> owner, String msg, Exception e) {
		print(Log.WARN, owner, msg, e);
	}

	public static void error(Class<?> owner, String msg, Exception e) {
		print(Log.ERROR, owner, msg, e);
	}

	private static void print(int priority, Object owner, String msg, Exception e) {
		// DEBUG and INFO rank below WARN, so log, logDebug(Object) and info are dropped unless
		// setDebug(true) was called; warn and error always pass.
		if (priority < Log.WARN && !debug) {
			return;
		}
		// A Class owner is used as it is, so a static caller passing Logger.class gets the tag
		// DEB::Logger.
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Log.println(priority, "DEB::" + type.getSimpleName(),
				verbose && e != null ? msg + "\n" + Log.getStackTraceString(e) : msg);
	}
}
