/*
 * Back button handler for the phone binding page: reports 110 to the page's callback, then slides
 * right to page 8193 through the page's controller.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class BindBackListener implements View.OnClickListener {

    private BindPhoneView page;

    BindBackListener(BindPhoneView view) {
        page = view;
    }

    @Override
    public final void onClick(View view) {
        page.callback.notifyLoginResult(110, null);
        this.page.controller.setSlideRightAnimation();

        this.page.controller.onPageChanged(8193);
    }
}
