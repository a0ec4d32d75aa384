/*
 * Close button of the register panel: it dismisses the dialog first, then reports code 10 to the
 * callback.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class RegisterCloseListener implements View.OnClickListener {
	private RegisterView owner;

	RegisterCloseListener(RegisterView registerView) {
		this.owner = registerView;
	}

	@Override
	public final void onClick(View v) {
		owner.callback.dismissDialog();
		owner.callback.notifyLoginResult(10, null);
	}
}
