/*
 * Takes the same route as RegisterClickListener but from OtherLoginView: it stores its own id 4099
 * in RegisterView.currentStep, arms a left slide, switches to page 4101 and only then reports code
 * 23.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class OtherRegisterClickListener implements View.OnClickListener {

	private OtherLoginView otherLoginView;

	OtherRegisterClickListener(OtherLoginView otherLoginView) {
		this.otherLoginView = otherLoginView;
	}

	@Override
	public final void onClick(View view) {
		RegisterView.currentStep = 4099;
		this.otherLoginView.controller.setSlideLeftAnimation();
		this.otherLoginView.controller.onPageChanged(4101);
		this.otherLoginView.callback.notifyLoginResult(23, null);
	}
}
