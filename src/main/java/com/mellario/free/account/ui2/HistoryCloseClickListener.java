/*
 * Closes the login dialog from the history page's close button, then reports result 30 to the
 * callback.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class HistoryCloseClickListener implements View.OnClickListener {
    private AccountHistoryPage page;

    HistoryCloseClickListener(AccountHistoryPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.callback.dismissDialog();
        page.callback.notifyLoginResult(
                30, null);
    }
}
