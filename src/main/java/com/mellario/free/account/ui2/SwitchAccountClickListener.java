package com.mellario.free.account.ui2;

import android.view.View;

/**
 * Takes the user to the other-account login on the flipper.
 */
final class SwitchAccountClickListener implements View.OnClickListener {
    private AccountHistoryPage page;

    SwitchAccountClickListener(AccountHistoryPage accountHistoryPage) {
        this.page = accountHistoryPage;
    }

    @Override
    public final void onClick(View v) {
        page.callback4.showNextPage();
    }
}
