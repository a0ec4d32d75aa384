/*
 * Close-button handler for the registration-success panel that reports result code 61 and then
 * dismisses the dialog.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class RegisterSuccessCloseListener implements View.OnClickListener {
    private RegisterSuccessView owner;

    RegisterSuccessCloseListener(RegisterSuccessView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.callback.notifyLoginResult(61, null);

        owner.callback.dismissDialog();
    }
}
