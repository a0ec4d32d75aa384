/*
 * Logs in with a remembered account when its avatar on AccountHistoryPage is tapped.
 */
package com.mellario.free.account.ui2;

import android.view.View;

import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;

final class AccountItemClickListener implements View.OnClickListener {
    private AccountHistoryPage page;
    private AccountInfo account;

    public AccountItemClickListener(AccountHistoryPage accountHistoryPage,
            AccountInfo ai) {
        this.page = accountHistoryPage;
        this.account = ai;
    }

    @Override
    public final void onClick(View v) {
        // 登录已存在的账号
        page.callback.notifyLoginResult(32,
                null);
        // The loading indicator and the user name in AccountState are both set before
        // loginWithHistory is called, so they are in place when the login starts.
        page.showLoading("正在登录，请稍候");
        AccountState.userName = account.getUserName();
        AccountState.saveEnabled = true;
        page.callback.loginWithHistory(account);
    }
}
