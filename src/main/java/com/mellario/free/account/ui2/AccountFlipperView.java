package com.mellario.free.account.ui2;

import android.content.Context;

import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.List;

public final class AccountFlipperView extends SwipeFlipperView {

    AccountHistoryPage accountListView;
    boolean hasSavedAccounts;
    private LoginView accountPage;
    private OtherLoginView bindPage;
    private RegisterFormView phoneBindPage;
    private RegisterView loginPage;
    private ForgotPasswordPage registerPage;
    private PasswordResetPage settingsPage;
    private PasswordResetSuccessPage helpPage;


    public AccountFlipperView(Context appContext, LoginManager accountManager) {
        super(appContext, accountManager);
        setId(4096);
        // Decides whether OtherLoginView is added; page indexes below depend on this flag.
        if(AccountState.otherLogins != null && AccountState.otherLogins.size() >0){
            hasSavedAccounts = true;
        }else{
            hasSavedAccounts = false;
        }
        List<AccountInfo> accounts = accountManager.getHistoryAccounts();
        if (accounts != null && accounts.size() > 0) {
            AccountInfo found = accounts.get(0);
            if(found != null){
                accountManager.notifyLoginResult(400, null);
            }
            // The history page is added only in the wide layout, which shifts every later child
            // index by one.
            if(!compactLayout){
                accountListView = new AccountHistoryPage(appContext, accountManager, accounts, this);
                addPage(accountListView);

            }

        } else {
            accountManager.notifyLoginResult(401, null);
        }
        // Compact layout gives the login page the account list instead of a separate history page.
        if (compactLayout && accounts != null && accounts.size() > 0) {
            accountPage = new LoginView(appContext,accountManager,accounts,this);
        }else{
            accountPage = new LoginView(appContext,accountManager,this);
        }
        addPage(accountPage);
        if(hasSavedAccounts){
            bindPage = new OtherLoginView(appContext,accountManager,AccountState.otherLogins,this);
            addPage(bindPage);
        }
        phoneBindPage = new RegisterFormView(appContext, accountManager,this);
        addPage(phoneBindPage);
        loginPage = new RegisterView(appContext,accountManager,this);
        addPage(loginPage);
        registerPage = new ForgotPasswordPage(appContext, accountManager, this);
        addPage(registerPage);
        settingsPage = new PasswordResetPage(appContext, accountManager, this);
        addPage(settingsPage);
        helpPage = new PasswordResetSuccessPage(appContext, accountManager, this);
        addPage(helpPage);
    }

    // Shifts the page index down for each optional page that was not added
    static void showAdjustedChild(AccountFlipperView view, int index) {
        if (view.compactLayout || view.accountListView == null) {
            index--;
        }
        int childIndex = !view.hasSavedAccounts ? index - 1 : index;
        view.flipper.setDisplayedChild(childIndex);
    }

    @Override
    public void onPageChanged(int pageIndex) {
        sessionManager.mode = pageIndex;
        // Posted to the handler so the flip always runs on the UI thread.
        messageHandler.post(new FlipperPageRunnable(this, pageIndex));
    }

    @Override
    public void showPreviousPage() {
        switch (getCurrentPage().getId()) {
            case 4097:
                return;
            case 4098:
                // Page 4098 can only go back when a history page exists before it.
                if(!compactLayout && accountListView != null){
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
                // Step 0 means the page to return to was never set, so back does nothing.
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
        switch (getCurrentPage().getId()) {
            case 4097:
                sessionManager.mode = 4098;
                break;
            case 4098:
                // Without saved accounts 4099 is absent, so next jumps to 4101 and records 4098 as
                // the page to return to.
                if(!hasSavedAccounts){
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
                RegisterView.currentStep = 4099;
                sessionManager.mode = 4101;
                callback.notifyLoginResult(23, null);
                setSlideLeftAnimation();
                onPageChanged(4101);
                return;
            // These pages have no forward move.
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
