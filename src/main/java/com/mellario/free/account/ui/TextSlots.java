package com.mellario.free.account.ui;

/**
 * @function:提供编辑框关键字与结果的数据维护
 */
final class TextSlots {

	/**
	 * 记录数据的值
	 */
	String[] slots;

	/**
	 * 初始化
	 * 
	 * @param count
	 *            记录卡槽数
	 */
	TextSlots(InputHintManager owner, int count) {

		// Slots start as null, so getEntry returns null until a value is set.
		slots = new String[count];
	}
}
