/*
 * Back-button handler for the register form that reports result code 40 and then slides the
 * flipper back to the page held in RegisterFormView.registerMode.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class RegisterFormBackListener implements View.OnClickListener {
    private RegisterFormView owner;

    RegisterFormBackListener(RegisterFormView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.callback.notifyLoginResult(40, null);

        // The slide-right animation is set before the page change so that this switch uses it.
        owner.formController.setSlideRightAnimation();
        owner.formController.onPageChanged(RegisterFormView.registerMode);
    }
}
