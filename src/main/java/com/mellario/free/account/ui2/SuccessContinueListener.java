/*
 * Header back button of the success panel: it reports code 140, then slides the flipper right to
 * page 8193.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class SuccessContinueListener implements View.OnClickListener {
	private PasswordSetSuccessView owner;

	SuccessContinueListener(PasswordSetSuccessView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		/* 需外部事件响应 */
		owner.callback.notifyLoginResult(140, null);

		owner.controller.setSlideRightAnimation();
		owner.controller.onPageChanged(8193);
	}
}
