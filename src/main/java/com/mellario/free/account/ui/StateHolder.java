/*
 * Holds one process-wide enabled flag in a static field; it reads false until setEnabled is
 * called.
 */
package com.mellario.free.account.ui;

/**
 * 状态保持，保存是否启用的标记
 *
 */
public final class StateHolder {

	private static boolean enabled;

	/**
	 * 设置是否启用，接口不是线程安全的，因此需要设置端来保证线程安全
	 * 
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled) {
		StateHolder.enabled = enabled;
	}

	/**
	 * 判断是否启用，接口不是线程安全的，因此需要设置端来保证线程安全
	 */
	public static boolean isEnabled() {
		return enabled;
	}
}
