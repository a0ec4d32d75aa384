/*
 * Back button of the pay-password header: both paths report code 1002. With no flipper the panel
 * is standalone and the dialog closes; otherwise it slides right to page 8193.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class PayPasswordBackListener implements View.OnClickListener {

	private SetPayPasswordView owner;

	PayPasswordBackListener(SetPayPasswordView setPayPasswordView) {
		this.owner = setPayPasswordView;
	}

	@Override
	public final void onClick(View v) {
		if (owner.controller == null) {
			owner.callback.notifyLoginResult(1002, null);
			owner.callback.dismissDialog();
		} else {
			/* 需外部事件响应 */
			owner.callback.notifyLoginResult(1002, null);

			owner.controller.setSlideRightAnimation();
			owner.controller.onPageChanged(8193);
		}

	}
}
