/*
 * Shows or hides the masked keyboard popup from KeyboardPopup.getInstance as a pay-password field
 * gains or loses focus. On every change the popup is first attached to this listener's own field,
 * so the field that last changed focus is the one it serves.
 */
package com.mellario.free.account.ui2;

import android.view.View;
import android.widget.EditText;

import com.mellario.free.account.widget.KeyboardPopup;

final class PasswordFocusListener implements View.OnFocusChangeListener {

	private final EditText editText;

	PasswordFocusListener(SetPayPasswordView owner,
			EditText editText2) {
		this.editText = editText2;
	}

	/**
	 * TextView 焦点改变时间
	 */
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		KeyboardPopup keyboard = KeyboardPopup
				.getInstance(SetPayPasswordView.appContext);

		// 设置为密码输入框
		keyboard.setMaskInput(true);

		// 设置编辑控件
		keyboard.attachTo(this.editText);

		if (hasFocus) {
			keyboard.show(v);
		} else {
			keyboard.hide();
		}
	}
}
