/*
 * Waits, as an Observer, for a mid value. update stores the value in AccountState.mid and reposts
 * this task to the UI thread. run then acts on loginMode. A non-positive mid shows a toast and
 * either returns to the common view or reports failure. Otherwise mode 1 reports the login result,
 * modes 2 and 3 choose a view based on the current and history accounts, and mode 999 starts or
 * requests pay-set setup. Every branch except the non-positive-mid path dismisses the progress
 * indicator.
 */
package com.mellario.free.account.login;

import android.app.Activity;
import android.util.Log;

import com.mellario.free.account.ui.InputHintManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 事件登陆处理
 *
 */
public final class LoginTask implements Runnable, Observer {
    
    /**
     * This is captured from the controller at construction. It must be non-null before update
     * runs, because update calls runOnUiThread on it and it is used for toasts.
     */
    private Activity activity = null;
    
    /**
     * mid结果
     */
    private int mid = 0;
    
    /**
     * 登陆模式
     */
    private int loginMode;
    
    /**
     * 回传对象
     */
    private LoginManager controller;

    /**
     * 设置登陆模式
     * @param mode
     */
    public final void setLoginMode(int mode) {
        // Call this before update fires. The default value 0 falls into the default branch, which
        // only logs and dismisses the progress indicator.
        loginMode = mode;
    }
    
    public LoginTask(LoginManager con) {
        this.controller = con;
        this.activity = controller.getActivity();
    }
    
    @Override
    public final void run() {
        // 未获取到有效的mid时不进行登陆
        if (this.mid <= 0) {
            // Mode 1 reports failure code 1 with a null account, and every other mode goes back to
            // the common view.
            AccountStore.showToast(activity, "");
            if (loginMode != 1) {
                controller.showCommonView();
            } else {
                controller.notifyLoginResult(1, null);
            }
        } else {
            try {
                // Cleared before branching, so no later branch sees a pending login.
                AccountState.loginPending = false;
                switch (loginMode) {
                    // Reports code 0 with the current account when one exists, and code 1 with
                    // null otherwise. pluginRunning is cleared first.
                    case 1:
                        AccountState.pluginRunning = false;
                        if (null != AccountState.currentAccount) {
                            controller.notifyLoginResult(0, AccountState.currentAccount);
                        } else {
                            controller.notifyLoginResult(1, null);
                        }
                        InputHintManager.getInstance().dismissProgress();
                        break;
                    // For example, with no current account and an empty or null history, the main
                    // view is shown. If either exists, the common view is shown.
                    case 2:
                        List<AccountInfo> akis = null;
                        akis = controller.getHistoryAccounts();
                        if (null == AccountState.currentAccount && (null == akis || akis.size() <= 0)) {
                            controller.showMainView();
                        } else {
                            controller.showCommonView();
                        }
                        InputHintManager.getInstance().dismissProgress();
                        break;
                    case 3:
                        List<AccountInfo> accounts = controller.getHistoryAccounts();
                        // 有当前账号或历史账号时显示进度界面，否则显示主界面
                        if (null != AccountState.currentAccount || (null != accounts && accounts.size() > 0)) {
                            InputHintManager.getInstance().dismissProgress();
                            InputHintManager.getInstance().showDialog(this.activity,controller);
                        } else {
                            controller.showMainView();
                            InputHintManager.getInstance().dismissProgress();
                        }
                        break;
                    // With a current account, pay-set initialisation starts right away. Without
                    // one, a toast is shown and the PAYSET_INIT view opens.
                    case 999:
                        InputHintManager.getInstance().dismissProgress();
                        if (null != AccountState.currentAccount) {
                            controller.startInit(LoginMode.PAYSET_INIT);
                        } else {
                            AccountStore.showToast(this.activity, "");
                            controller.showModeView(LoginMode.PAYSET_INIT);
                        }
                        break;
                    default:
                        Log.w("actPg::Launcher","realLogin did nothing as the parameter not legal");
                        InputHintManager.getInstance().dismissProgress();
                        AccountState.pluginRunning = false;
                        break;
                }
            } catch (Exception e) {
                // Clears pluginRunning and dismisses progress so an exception in a branch does not
                // leave the progress indicator on screen.
                AccountState.pluginRunning = false;
                InputHintManager.getInstance().dismissProgress();
                AccountStore.showToast(this.activity, "");
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public final void update(Observable observable, Object data) {
        // data must be an Integer; null or any other type throws here before the UI step is
        // posted. update may arrive on any thread, which is why run is posted to the UI thread.
        this.mid = (Integer) data;
        AccountState.mid = mid;
        this.activity.runOnUiThread(this);
    }
}
