/*
 * Returns from the forgot-password page to page 0x1002 with a slide-right animation, then reports
 * result 70 to the callback.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class ForgotPasswordBackListener implements View.OnClickListener {
    private ForgotPasswordPage page;

    ForgotPasswordBackListener(ForgotPasswordPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.controller.setSlideRightAnimation();
        page.controller.onPageChanged(0x1002);
        page.callback.notifyLoginResult(70, null);
    }
}
