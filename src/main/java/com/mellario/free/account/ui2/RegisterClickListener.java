/*
 * Reports code 12, arms a left slide, stores LoginView's own id 4098 in RegisterView.currentStep,
 * then switches the controller to page 4101.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {

	private LoginView loginView;

	RegisterClickListener(LoginView login) {
		this.loginView = login;
	}

	@Override
	public final void onClick(View view) {
		this.loginView.callback.notifyLoginResult(12, null);
		this.loginView.controller.setSlideLeftAnimation();
		RegisterView.currentStep = 4098;
		this.loginView.controller.onPageChanged(4101);
	}
}
