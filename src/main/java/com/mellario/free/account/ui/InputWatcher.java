/*
 * Records the full text of an edit box into InputHintManager after each change, under the type and
 * slot code fixed at construction.
 */
package com.mellario.free.account.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * @des:编辑框输入监听，记录输入的文本值
 * 
 */
final class InputWatcher implements TextWatcher {

	private final int type;
	private final int code;
	private InputHintManager owner;

	/**
	 * 创建编辑框代理监听器
	 * 
	 * @param input
	 * @param type
	 * @param code
	 */
	InputWatcher(InputHintManager input, int type, int code) {

		this.owner = input;
		this.type = type;
		this.code = code;
	}

	@Override
	public final void afterTextChanged(Editable s) {

		// Stores the whole current text each time, so the slot holds the latest text and not a
		// diff.
		owner.setEntry(type, code, s.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
