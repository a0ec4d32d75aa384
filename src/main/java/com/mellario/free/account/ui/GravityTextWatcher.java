/*
 * Records an edit box's text through InputHintManager and switches its gravity: left and
 * vertically centred while it has text, fully centred once it is cleared.
 */
package com.mellario.free.account.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

final class GravityTextWatcher implements TextWatcher {

	private final EditText view;
	private final int type;
	private final int code;
	private InputHintManager owner;

	/**
	 * 创建编辑框代理监听器
	 * 
	 * @param input
	 * @param type
	 * @param code
	 * @param view
	 */
	GravityTextWatcher(InputHintManager input, int type, int code, EditText view) {

		this.owner = input;
		this.type = type;
		this.code = code;
		this.view = view;
	}

	@Override
	public final void afterTextChanged(Editable s) {

		// Recording happens before the gravity change; a code of 3 or more is not stored, but the
		// gravity still changes.
		owner.setEntry(type, code, s.toString());
		if (s.toString().length() > 0) {
			view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			view.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
