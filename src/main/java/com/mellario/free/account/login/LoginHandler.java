/*
 * Receives response messages on its thread and passes each one to LoginManager.dispatchResponse.
 * When dispatch returns true, the handler either stops early or sends message 504 to the manager's
 * mainHandler. Any exception resets the pending-login state and is reported through
 * onResponseError. handleUiMessage then runs for every message except those that take the early
 * return.
 */
package com.mellario.free.account.login;

import android.os.Handler;
import android.os.Message;

import com.mellario.free.account.ui2.AccountPanel;

/**
 * 账号管理事件响应处理块
 *
 */
final class LoginHandler extends Handler {
    /**
     * 所属的LoginManager
     */
    private LoginManager owner;
    
    /**
     * LoginHandler实例的构造函数，将所属的LoginManager的引用传递进来
     * @param con 所属的LoginManager
     */
    LoginHandler(LoginManager con) {
        this.owner = con;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (LoginManager.dispatchResponse(this.owner, msg)) {
                // This early return also skips the handleUiMessage call at the end.
                if (AccountPanel.savedViewId == -1 || null == this.owner.dialog) {
                    return;
                }
                this.owner.mainHandler.sendEmptyMessage(504);
            }
        } catch (Exception e) {
            // The common view is shown only if a login was pending, and the flag is cleared either
            // way.
            if (AccountState.loginPending) {
                this.owner.showCommonView();
            }
            AccountState.loginPending = false;
            LoginManager.onResponseError(this.owner, e);
        }
        LoginManager.handleUiMessage(this.owner, msg);
    }
    
}
