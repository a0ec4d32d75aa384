/*
 * Hosts the account pages in a swipe flipper and routes back and forward moves between them by
 * page id. The constructor adds the pages in a fixed order. The history page is left out in
 * compact layout or when there are no history accounts, and the other-logins page is left out when
 * AccountState holds none. onPageChanged records the target id as the session mode and posts a
 * FlipperPageRunnable that turns the id into a child index, which showAdjustedChild corrects for
 * left-out pages.
 */
package com.mellario.free.account.ui2;

import android.content.Context;

import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.List;

public final class AccountFlipperView extends SwipeFlipperView {

    /**
     * Stays null unless the constructor added the history page; FlipperPageRunnable and
     * showAdjustedChild test it to know whether child 0 is taken.
     */
    AccountHistoryPage historyPage;
    /**
     * A snapshot of AccountState.otherLogins taken once here; later changes to that list do not
     * add or remove the page.
     */
    boolean hasOtherLogins;
    private LoginView loginView;
    private OtherLoginView otherLoginView;
    private RegisterFormView registerFormView;
    private RegisterView registerView;
    private ForgotPasswordPage forgotPasswordPage;
    private PasswordResetPage passwordResetPage;
    private PasswordResetSuccessPage resetSuccessPage;


    public AccountFlipperView(Context appContext, LoginManager accountManager) {
        super(appContext, accountManager);
        setId(4096);
        if(AccountState.otherLogins != null && AccountState.otherLogins.size() >0){
            hasOtherLogins = true;
        }else{
            hasOtherLogins = false;
        }
        // Only the first history entry is examined: a non-null first entry reports 400, a null or
        // empty list reports 401, and a non-empty list whose first entry is null reports neither.
        List<AccountInfo> accounts = accountManager.getHistoryAccounts();
        if (accounts != null && accounts.size() > 0) {
            AccountInfo found = accounts.get(0);
            if(found != null){
                accountManager.notifyLoginResult(400, null);
            }
            // The history page is never added in compact layout, so there the login view is child
            // 0.
            if(!compactLayout){
                historyPage = new AccountHistoryPage(appContext, accountManager, accounts, this);
                addPage(historyPage);

            }

        } else {
            accountManager.notifyLoginResult(401, null);
        }
        if (compactLayout && accounts != null && accounts.size() > 0) {
            loginView = new LoginView(appContext,accountManager,accounts,this);
        }else{
            loginView = new LoginView(appContext,accountManager,this);
        }
        addPage(loginView);
        if(hasOtherLogins){
            otherLoginView = new OtherLoginView(appContext,accountManager,AccountState.otherLogins,this);
            addPage(otherLoginView);
        }
        // These five pages are always added in this order, which the indices 3 to 7 used by
        // FlipperPageRunnable rely on.
        registerFormView = new RegisterFormView(appContext, accountManager,this);
        addPage(registerFormView);
        registerView = new RegisterView(appContext,accountManager,this);
        addPage(registerView);
        forgotPasswordPage = new ForgotPasswordPage(appContext, accountManager, this);
        addPage(forgotPasswordPage);
        passwordResetPage = new PasswordResetPage(appContext, accountManager, this);
        addPage(passwordResetPage);
        resetSuccessPage = new PasswordResetSuccessPage(appContext, accountManager, this);
        addPage(resetSuccessPage);
    }

    // Shifts the page index down for each optional page that was not added
    static void showAdjustedChild(AccountFlipperView view, int index) {
        // The index given assumes both optional pages exist. Example: 4101 passes 4; with no
        // history page and no other logins it drops to 3 and then 2, which is the third child
        // after the login view and the register form.
        if (view.compactLayout || view.historyPage == null) {
            index--;
        }
        int childIndex = !view.hasOtherLogins ? index - 1 : index;
        view.flipper.setDisplayedChild(childIndex);
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // The mode changes at once, while the visible child only changes when the posted runnable
        // runs.
        sessionManager.mode = pageIndex;
        messageHandler.post(new FlipperPageRunnable(this, pageIndex));
    }

    @Override
    public void showPreviousPage() {
        // Pages with their own back target set the slide-right animation, jump by id and return.
        // The others set the mode to the previous id and let the base class step back. Page 4097
        // has no back move, and neither does 4098 when no history page was added.
        switch (getCurrentPage().getId()) {
            case 4097:
                return;
            case 4098:
                if(!compactLayout && historyPage != null){
                    sessionManager.mode = 4097;
                    break;
                }
                return;
            case 4099:
                sessionManager.mode = 4098;
                this.callback.notifyLoginResult(20, null);
                break;
            case 4100:
                setSlideRightAnimation();
                // Returns to the page stored in RegisterFormView.registerMode.
                onPageChanged(RegisterFormView.registerMode);
                this.callback.notifyLoginResult(40, null);
                return;
            case 4101:
                // currentStep holds the id that showNextPage recorded before jumping here (4098 or
                // 4099); while it is still 0 nothing was recorded, so back is ignored.
                if (RegisterView.currentStep == 0) {
                    return;
                }

                setSlideRightAnimation();
                onPageChanged(RegisterView.currentStep);
                this.callback.notifyLoginResult(50, null);
                return;
            case 4103:
                setSlideRightAnimation();
                onPageChanged(4098);
                this.callback.notifyLoginResult(70, null);
                return;
            case 4104:
                setSlideRightAnimation();
                onPageChanged(4103);
                this.callback.notifyLoginResult(80, null);
                return;
            case 4105:
                setSlideRightAnimation();
                onPageChanged(4098);
                this.callback.notifyLoginResult(90, null);
                return;
            default:
                break;
        }

        super.showPreviousPage();

    }

    @Override
    public void showNextPage() {
        // Forward moves exist only from 4097, 4098 and 4099; every later page returns without
        // moving.
        switch (getCurrentPage().getId()) {
            case 4097:
                sessionManager.mode = 4098;
                break;
            case 4098:
                // Without other logins 4099 is absent, so next jumps to 4101 and records 4098 as
                // the page to return to.
                if(!hasOtherLogins){
                    RegisterView.currentStep = 4098;
                    sessionManager.mode = 4101;
                    callback.notifyLoginResult(12, null);
                    setSlideLeftAnimation();
                    onPageChanged(4101);
                    return;
                }
                sessionManager.mode = 4099;
                this.callback.notifyLoginResult(14, null);
                break;
            case 4099:
                // Records 4099 as the page that back from 4101 returns to.
                RegisterView.currentStep = 4099;
                sessionManager.mode = 4101;
                callback.notifyLoginResult(23, null);
                setSlideLeftAnimation();
                onPageChanged(4101);
                return;
            case 4100:
            case 4101:
            case 4103:
            case 4104:
            case 4105:
                return;
            default:
                break;
        }
        super.showNextPage();
    }
}
