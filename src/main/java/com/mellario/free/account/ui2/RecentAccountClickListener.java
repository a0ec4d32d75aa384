/*
 * Logs in with one stored recent account when its avatar is tapped. It reports code 32, shows the
 * loading message, sets the static AccountState user name and forces saveEnabled on, then hands
 * the AccountInfo to loginWithHistory.
 */
package com.mellario.free.account.ui2;

import android.view.View;

import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;

final class RecentAccountClickListener implements View.OnClickListener {
	private LoginView loginView;
	private AccountInfo loginAccount;

	public RecentAccountClickListener(LoginView loginView, AccountInfo loginAccount) {
		super();
		this.loginView = loginView;
		this.loginAccount = loginAccount;
	}

	@Override
	public final void onClick(View view) {
		this.loginView.callback.notifyLoginResult(32, null);
		this.loginView.showLoading("正在登录，请稍候");
		AccountState.userName = this.loginAccount.getUserName();
		AccountState.saveEnabled = true;
		this.loginView.callback.loginWithHistory(this.loginAccount);
	}
}
