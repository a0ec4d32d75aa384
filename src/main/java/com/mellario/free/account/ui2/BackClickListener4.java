package com.mellario.free.account.ui2;

import android.view.View;

final class BackClickListener4 implements View.OnClickListener {
    private ForgotPasswordPage page;

    BackClickListener4(ForgotPasswordPage buttonClickPassword) {
        this.page = buttonClickPassword;
    }

    @Override
    public final void onClick(View v) {
        // Goes back to page 0x1002 with the back animation, then reports state 70.
        page.controller.setSlideRightAnimation();
        page.controller.onPageChanged(0x1002);
        page.callback.notifyLoginResult(70, null);
    }
}
