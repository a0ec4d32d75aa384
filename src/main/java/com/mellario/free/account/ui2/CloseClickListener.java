/*
 * Closes the login dialog through the panel callback first, then reports result code 10 with no
 * payload.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private LoginView loginView;

	CloseClickListener(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public final void onClick(View view) {
		this.loginView.callback.dismissDialog();
		this.loginView.callback.notifyLoginResult(10, null);
	}
}
