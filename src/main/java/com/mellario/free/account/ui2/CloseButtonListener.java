/*
 * Click handler for the security page's close button: it reports code 100 through the page's
 * callback and then dismisses the dialog.
 */
package com.mellario.free.account.ui2;

import android.view.View;

/**
 * 顶部关闭按钮点击事件
 */
final class CloseButtonListener implements View.OnClickListener {

	private AccountSecurityView accountSecurityView;

	CloseButtonListener(AccountSecurityView accountSecurityView) {
		this.accountSecurityView = accountSecurityView;
	}

	public final void onClick(View v) {
		accountSecurityView.callback.notifyLoginResult(100, null);
		accountSecurityView.callback.dismissDialog();
	}
}
