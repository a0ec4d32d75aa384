/*
 * Moves the SwipeFlipperView to its next page; AccountHistoryPage attaches it to the swipe hint so
 * that tapping the hint matches swiping.
 */
package com.mellario.free.account.ui2;

import android.view.View;

import com.mellario.free.account.widget.SwipeFlipperView;

final class SwitchAccountClickListener implements View.OnClickListener {
    private SwipeFlipperView flipper;

    SwitchAccountClickListener(SwipeFlipperView flipper) {
        this.flipper = flipper;
    }

    @Override
    public final void onClick(View v) {
        flipper.showNextPage();
    }
}
