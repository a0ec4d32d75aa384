/*
 * Handles the custom-registration link: it reports code 52 to the callback, sets the register
 * form's mode, then slides the flipper left to page 4100.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class CustomRegisterListener implements View.OnClickListener {
	private RegisterView owner;

	CustomRegisterListener(RegisterView registerView) {
		this.owner = registerView;
	}

	@Override
	public final void onClick(View v) {
		/* 需外部事件响应 */
		owner.callback.notifyLoginResult(52, null);

		// 设置返回
		RegisterFormView.registerMode = 4101;

		this.owner.controller.setSlideLeftAnimation();
		this.owner.controller.onPageChanged(4100);
	}
}
