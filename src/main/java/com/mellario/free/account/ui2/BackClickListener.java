/*
 * Handles the back button of OtherLoginView by asking its shared SwipeFlipperView controller to
 * show the previous page.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private OtherLoginView otherLoginView;

	BackClickListener(OtherLoginView otherLoginView) {
		this.otherLoginView = otherLoginView;
	}

	@Override
	public final void onClick(View view) {
		this.otherLoginView.controller.showPreviousPage();
	}
}
