/*
 * Click handler for a RegisterSuccessView that closes the dialog through the panel's callback
 * without reporting any result code.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private RegisterSuccessView owner;

    DismissClickListener(RegisterSuccessView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.callback.dismissDialog();
    }
}
