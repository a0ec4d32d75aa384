/*
 * Turns a page id into the flipper child to display, run after onPageChanged posts it. The first
 * three ids are mapped here according to whether the history page exists. The later ones go
 * through AccountFlipperView.showAdjustedChild with their index in the full page order, and
 * unknown ids do nothing.
 */
package com.mellario.free.account.ui2;

final class FlipperPageRunnable implements Runnable {

    private final int displayedIndex;
    private AccountFlipperView owner;

    FlipperPageRunnable(AccountFlipperView accountView, int pageIndex) {
        owner = accountView;
        displayedIndex = pageIndex;
    }

    @Override
    public final void run() {
        int childIndex;
        switch (displayedIndex) {
            case 4097:
                owner.flipper.setDisplayedChild(0);
                // In compact layout child 0 is the login view, so the mode, and a saved id of
                // 4097, are rewritten to 4098 to match what is shown.
                if (owner.compactLayout) {
                    owner.sessionManager.mode = 4098;
                    if (AccountPanel.savedViewId == displayedIndex) {
                        AccountPanel.savedViewId = 4098;
                    }
                }
                break;
            case 4098:
                if(owner.compactLayout || owner.historyPage == null){
                    childIndex = 0;
                }else {
                    childIndex = 1;
                }
                owner.flipper.setDisplayedChild(childIndex);
                break;
            case 4099:
                // Child 2 follows the history page and the login view; without the history page it
                // becomes 1.
                if(!owner.compactLayout && owner.historyPage != null){
                    childIndex = 2;
                }else {
                    childIndex = 1;
                }
                owner.flipper.setDisplayedChild(childIndex);
                break;
            case 4100:
                AccountFlipperView.showAdjustedChild(owner, 3);
                break;
            case 4101:
                AccountFlipperView.showAdjustedChild(owner, 4);
                break;
            case 4103:
                AccountFlipperView.showAdjustedChild(owner, 5);
                break;
            case 4104:
                AccountFlipperView.showAdjustedChild(owner, 6);
                break;
            case 4105:
                AccountFlipperView.showAdjustedChild(owner, 7);
                break;
            default:
                break;
        }


    }
}
