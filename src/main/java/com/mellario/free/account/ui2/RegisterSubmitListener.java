/*
 * Attached to the register panel's header login button: it reports code 53, then slides the
 * flipper left to page 4098.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class RegisterSubmitListener implements View.OnClickListener {
	private RegisterView owner;

	RegisterSubmitListener(RegisterView registerView) {
		this.owner = registerView;
	}

	@Override
	public final void onClick(View v) {
		/* 需外部事件响应 */
		owner.callback.notifyLoginResult(53, null);

		owner.controller.setSlideLeftAnimation();
		owner.controller.onPageChanged(4098);
	}
}
