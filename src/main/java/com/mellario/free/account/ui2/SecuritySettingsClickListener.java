/*
 * Click handler for the security-settings link on the registration-success panel. It shows a
 * loading message, reports code 62 and starts the COMMON login flow through the owner's callback.
 */
package com.mellario.free.account.ui2;

import android.view.View;
import com.mellario.free.account.login.LoginMode;

final class SecuritySettingsClickListener implements View.OnClickListener {
    private RegisterSuccessView owner;

    SecuritySettingsClickListener(RegisterSuccessView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.showLoading("正在跳转，请稍候");
        owner.callback.notifyLoginResult(62, null);
        owner.callback.startInit(LoginMode.COMMON);
    }
}
