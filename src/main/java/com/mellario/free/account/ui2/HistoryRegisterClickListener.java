/*
 * Opens registration from the history page: it reports result 31, stores the history page's id in
 * RegisterView.currentStep and slides left to page 0x1005.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class HistoryRegisterClickListener implements View.OnClickListener {
    private AccountHistoryPage page;

    HistoryRegisterClickListener(AccountHistoryPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.callback.notifyLoginResult(31,
                null);
        RegisterView.currentStep = 0x1001; // 从历史账号进入时
        page.controller.setSlideLeftAnimation();
        page.controller.onPageChanged(0x1005); // 切换到注册页面
    }
}
