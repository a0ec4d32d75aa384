/*
 * On the forgot-password link, reports code 15 to the callback, arms a left-slide animation on the
 * controller, then switches it to page 4103.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class ForgetPasswordClickListener implements View.OnClickListener {

	private LoginView loginView;

	ForgetPasswordClickListener(LoginView login) {
		this.loginView = login;
	}

	@Override
	public final void onClick(View view) {
		this.loginView.callback.notifyLoginResult(15, null);
		this.loginView.controller.setSlideLeftAnimation();
		this.loginView.controller.onPageChanged(4103);
	}
}
