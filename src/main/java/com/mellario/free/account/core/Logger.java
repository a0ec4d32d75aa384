package com.mellario.free.account.core;

import android.util.Log;

public final class Logger {

	/**
	 * Read once when the class loads; later changes to the build mode are not seen.
	 */
	private static BuildMode mode;

	static {
		mode = SdkSetup.getBuildMode();
	}

	/**
	 * 调试信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logDebug(String tag, String msg) {

		// SdkSetup.getBuildMode returns DEVELOP, so with the code as it stands this prints
		// nothing. The same check guards all three methods.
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
}
