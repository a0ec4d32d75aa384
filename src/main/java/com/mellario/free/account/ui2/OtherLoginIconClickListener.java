/*
 * Starts a third-party login when its icon is tapped: it closes the dialog, reports code 22 with
 * an AccountStore built from the provider's caption, and then calls onIconClick on that
 * OtherAccountLogin.
 */
package com.mellario.free.account.ui2;

import android.view.View;

import com.mellario.free.account.FreeAccount;
import com.mellario.free.account.login.AccountStore;

final class OtherLoginIconClickListener implements View.OnClickListener {
	private OtherLoginView otherLoginView;
	private FreeAccount.OtherAccountLogin accountLogin;

	public OtherLoginIconClickListener(OtherLoginView otherLoginView, FreeAccount.OtherAccountLogin accountLogin) {
		super();
		this.otherLoginView = otherLoginView;
		this.accountLogin = accountLogin;
	}

	@Override
	public final void onClick(View view) {
		this.otherLoginView.callback.dismissDialog();
        String str = "CP方登录";
        try {
            // The caption comes from a reflective getName lookup, tried only when the class
            // exposes more than 10 public methods; any exception keeps the default text.
            if (accountLogin.getClass().getMethods().length > 10) {
                str = (String) accountLogin.getClass().getMethod("getName").invoke(accountLogin);
            }
        } catch (Exception ignore) {
            // 取名失败时使用默认名称
        }
        this.otherLoginView.callback.notifyLoginResult(22, new AccountStore(str));
		this.accountLogin.onIconClick();
	}
}
