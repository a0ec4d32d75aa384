/*
 * Back button handler for the bind success page: reports 120 to the page's callback, then slides
 * right to page 8193 through the page's controller.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class BindSuccessBackListener implements View.OnClickListener {

    private BindSuccessView page;

    BindSuccessBackListener(BindSuccessView view) {
        page = view;
    }

    @Override
    public final void onClick(View view) {
        page.callback.notifyLoginResult(120, null);

        this.page.controller.setSlideRightAnimation();

        this.page.controller.onPageChanged(8193);
    }
}
