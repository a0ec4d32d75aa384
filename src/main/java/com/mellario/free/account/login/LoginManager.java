/*
 * Drives the account dialog. Public methods such as generalLogin, regist, requestCode or startInit
 * record state and pass encoded requests to an AccountRequest built around mainHandler.
 * handleMessage reads the server's JSON replies by their what codes 1 to 10 and turns them into
 * changes of AccountState, saved AccountInfo records, page switches in the dialog and result
 * codes. Each result code goes through notifyLoginResult, which posts a 520 message that
 * handleUiMessage turns into LoginEventListener calls. The mode field, the shared mode in
 * InputHintManager and the dialog created on first use are all read by later replies, so the mode
 * set when a flow starts decides what its reply does.
 */
package com.mellario.free.account.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mellario.account.Account;
import com.mellario.account.SkyAccount;
import com.mellario.account.SkyAccountResult;
import com.mellario.free.account.FreeAccount;
import com.mellario.free.account.core.Position;
import com.mellario.free.account.core.SdkSetup;
import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.ui.InputHintManager;
import com.mellario.free.account.ui.StateHolder;
import com.mellario.free.account.ui2.AccountPanel;
import com.mellario.free.account.ui2.ForgotPasswordPage;
import com.mellario.free.account.ui2.LoginView;
import com.mellario.free.account.ui2.SetPayPasswordView;
import com.mellario.free.account.ui2.RegisterView;
import com.mellario.free.account.ui2.RegisterSuccessView;
import com.mellario.free.account.ui2.PasswordResetSuccessPage;
import com.mellario.free.account.ui2.AccountFlowView;
import com.mellario.free.account.ui2.BindPhoneView;
import com.mellario.free.account.ui2.AccountFlipperView;
import com.mellario.free.account.core.Logger;
import com.mellario.free.account.util.PayloadCodec;
import com.mellario.free.account.util.ImageCache;
import com.mellario.freesky.FreeSkySdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public final class LoginManager extends Observable {
    /**
     * Host activity, used for toasts, local account storage and new views; its window also decides
     * whether the dialog goes fullscreen.
     */
    Activity activity;
    /**
     * Null until the first showLoginDialog call and again after dismissDialog. Many reply branches
     * skip their UI work while it is null, so a reply that arrives after dismissal can change
     * state without showing anything.
     */
    Dialog dialog;
    FreeAccount.LoginEventListener listener;
    /**
     * Set by requestCheckCode and read by resetPassword, so a reset has to follow a code check on
     * the same manager.
     */
    private String phoneNumber;
    /**
     * Plain password from regist or resetPassword, kept for RegisterSuccessView and
     * PasswordResetSuccessPage, also when showCurrentView rebuilds those pages.
     */
    private String password;
    /**
     * Receives message 100 carrying each view to display. It is not assigned in this class; while
     * it is null, showLoginDialog creates the dialog but delivers no view.
     */
    Handler handler;
    protected Handler mainHandler;
    private AccountRequest requester;
    /**
     * True only when a history login uses a record whose flag is 1; it becomes the flag of the
     * record saved after a successful login.
     */
    private boolean rememberAccount;
    /**
     * Flow mode that decides how login, register, init and pay-set replies continue.
     */
    private LoginMode mode = LoginMode.COMMON;
    /**
     * Set by requestCode and cleared after the reply; case 7 ignores a reply while it is null.
     */
    private Observer codeObserver;

    /**
     * The requester gets mainHandler, the same handler to which notifyLoginResult posts its 520
     * result messages.
     */
    public LoginManager(Activity activity, FreeAccount.LoginEventListener listener) {
        this.activity = activity;
        this.listener = listener;

        mainHandler = new LoginHandler(this);
        requester = new AccountRequest(mainHandler, this);
    }

    /**
     * Shows a view: the first call builds and shows the dialog, and every call hands the view to
     * handler as message 100.
     */
    private void showLoginDialog(View view) {
        if (dialog == null) {
            dialog = new LoginDialog(this, activity);
            Rect rect = new Rect();
            Window window = activity.getWindow();
            View contentView = window.getDecorView();
            // Fills rect with the visible area of the host window; a top of 0 means nothing
            // occupies the top edge.
            contentView.getWindowVisibleDisplayFrame(rect);
            // 宿主界面无状态栏时，对话框也全屏
            if (rect.top == 0) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // A ColorDrawable with no color is transparent, so only the view content is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            // Must come before show(), because Android rejects window features once the content
            // has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key cannot close the dialog; it closes through dismissDialog.
            dialog.setCancelable(false);
            dialog.show();
            // Applied after show() so the window, now created, fills its parent.
            dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }
        // Runs on every call, so later calls reuse the existing dialog and only swap its view.
        if (handler != null) {
            Message msg = handler.obtainMessage(100);
            msg.obj = view;
            handler.sendMessage(msg);
        }
    }

    // 供同包的处理器调用
    static void onResponseError(LoginManager manager, Exception e) {
        // Lets same-package code report a failed request without reaching the private handleError.
        manager.handleError(e);
    }

    /**
     * Clears the progress hint and shows a generic connection-error toast. When
     * AccountState.retryCount is zero or below, it also calls SdkSetup.requestMid with a
     * MidObserver bound to this manager.
     */
    private void handleError(Exception e) {
        InputHintManager.getInstance().dismissProgress();
        Toast.makeText(activity, "连接服务器错误", Toast.LENGTH_SHORT).show();
        Logger.log(this, "response error", e);
        if (AccountState.retryCount <= 0) {
            SdkSetup.requestMid(new MidObserver(this));
        }
    }

    // 日志中隐去token
    private static String masked(JSONObject jsonObj) {
        if (jsonObj == null) {
            return "null";
        }
        try {
            JSONObject copy = new JSONObject(jsonObj.toString());
            if (copy.has("token")) {
                copy.put("token", "***");
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Handles both registration replies: type is 3 for message 1 and 5 for message 2, and it is
     * also the success code given to notifyLoginResult. Failure codes keep the same pairing, 4 for
     * type 3 and 6 for type 5. For example, a rejected message 2 reply notifies 6 and toasts the
     * server's msg.
     */
    private void handleRegistResponse(JSONObject jsonObj, int type) throws UnsupportedEncodingException, JSONException {
        Logger.log(this, "regist responsed,the jsonObj is " + masked(jsonObj));
        int result = jsonObj.getInt("code");
        // msg comes URL-encoded and is decoded as UTF-8 before it is shown.
        String message = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
        String skyId = null;
        String userName = null;
        String token = null;
        String icon = null;
        // Fields are read only for code 200, so any other code leaves skyId null and leads to the
        // error branch below. A 200 reply that lacks one of the four fields throws JSONException
        // to the caller instead.
        if (result == 200) {
            skyId = jsonObj.getString("skyid");
            userName = jsonObj.getString("username");
            token = jsonObj.getString("token");
            icon = jsonObj.getString("icon");
        }

        if (skyId != null) {
            AccountState.userName = userName;
            ImageCache.getInstance().saveIcon(activity, userName, icon);
            // Replaces the current account before anything is notified, so listeners and later
            // flows see the new one.
            AccountState.currentAccount = new AccountStore(Long.valueOf(skyId), token, userName);
            // 存最近使用账号
            AccountStore.saveLastLoginName(activity, userName);
            // 同时存入本地AccountDB账号
            AccountInfo info = new AccountInfo();
            info.setSkyId(Long.valueOf(skyId));
            info.setUserName(userName);
            // The saved record takes the passwordBytes that regist set before the request, with
            // flag false.
            info.setHeadImage(AccountState.passwordBytes);
            info.setFlag(false);
            AccountStore.saveAccount(activity, info, Position.POS_BEGIN);
            // In COMMON mode the success is reported, and if the dialog is open the success page
            // follows, under mode 4102 so showCurrentView can rebuild it.
            if (mode == LoginMode.COMMON) {
                notifyLoginResult(type, AccountState.currentAccount);
                if (dialog != null) {
                    String pwd = password;
                    AccountState.userName = userName; // 更新当前注册的帐号
                    InputHintManager.getInstance().mode = 4102;
                    showLoginDialog(new RegisterSuccessView(activity, this, userName, pwd));
                }
            } else if (mode == LoginMode.PAYSET_INIT || mode == LoginMode.PAYSET_SET) {
                if (dialog != null) {
                    startInit(LoginMode.PAYSET_INIT);
                }
            }
        } else { // 无skyId的话，视为服务器返回错误
            if (type == 3)
                notifyLoginResult(4, null);
            else
                notifyLoginResult(6, null);
            AccountState.pluginRunning = false;
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches a reply by msg.what, with the parsed JSONObject in msg.obj, and returns false
     * only for unknown codes. JSON and decoding errors propagate out of every case except 7, which
     * catches them itself.
     */
    private boolean handleMessage(Message msg) throws UnsupportedEncodingException, JSONException {
        boolean handled = true;
        switch (msg.what) {
            case 1: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                handleRegistResponse(jsonObj, 3);
                break;
            }

            case 2: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                handleRegistResponse(jsonObj, 5);
                break;
            }

            // Login reply. It is acted on only while AccountState.loggingIn is set or the dialog
            // exists; otherwise it is dropped.
            case 3: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                Logger.log(this, "login responsed,the jsonObj is " + masked(jsonObj));
                if (AccountState.loggingIn || dialog != null) {
                    int result = jsonObj.getInt("logined");
                    String message = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
                    if (result == 1) {
                        String skyId = jsonObj.getString("skyid");
                        // 把返回的用户名设置为当前用户名
                        AccountState.userName = jsonObj.getString("username");
                        String token = jsonObj.getString("token");
                        String icon = jsonObj.getString("icon");
                        // The icon is saved into ImageCache only when BitmapLoader has nothing
                        // cached under the key made from user name and icon, so a repeat login
                        // with the same icon skips the save.
                        String key = AccountStore.combineCredentials(AccountState.userName, icon);
                        if (!BitmapLoader.getInstance().isCached(activity, key)) {
                            ImageCache.getInstance().saveIcon(activity, AccountState.userName, icon);
                        }
                        // 跟之前比较，是不是同一账号
                        AccountStore prevAccount = AccountState.currentAccount;
                        AccountState.currentAccount = new AccountStore(Long.valueOf(skyId), token,
                                AccountState.userName);
                        // 存最近使用账号
                        AccountStore.saveLastLoginName(activity, AccountState.userName);
                        // 同时存入本地AccountDB账号
                        if (AccountState.saveEnabled) {
                            AccountInfo info = new AccountInfo();
                            info.setSkyId(Long.valueOf(skyId));
                            info.setUserName(AccountState.userName);
                            info.setHeadImage(AccountState.passwordBytes);
                            // 保存密码的话，为1
                            info.setFlag(rememberAccount);
                            AccountStore.saveAccount(activity, info, Position.POS_BEGIN);
                        }

                        // COMMON mode ends the flow with code 0 and closes the dialog. Otherwise,
                        // a PAYSET_INIT login, or a login as a different sky id, restarts with a
                        // user info request. Only a PAYSET_SET login as the same sky id goes
                        // straight to the pay-password view.
                        if (mode == LoginMode.COMMON) {
                            notifyLoginResult(0, AccountState.currentAccount);
                            dismissDialog();
                        } else if (mode == LoginMode.PAYSET_INIT
                                || prevAccount.getSkyId() != AccountState.currentAccount.getSkyId())
                            startInit(LoginMode.PAYSET_INIT);
                        else if (mode == LoginMode.PAYSET_SET
                                && prevAccount.getSkyId() == AccountState.currentAccount.getSkyId()) {
                            showPaySetView();
                        }
                        // The flag is cleared after every successful reply, whichever branch ran.
                        AccountState.loggingIn = false;
                    } else {
                        // A failure during loggingIn reports 1, drops the flag and opens the
                        // common login page. It then posts 504 so handleUiMessage hides the saved
                        // loading panel.
                        if (AccountState.loggingIn) {
                            notifyLoginResult(1, null);
                            AccountState.loggingIn = false;
                            showModeView(LoginMode.COMMON);
                            mainHandler.sendEmptyMessage(504);
                        } else {
                            // In mode 4097, which showModeView sets for landscape, flipper view
                            // 4096 is reset to login page 4098 with the user name filled in and a
                            // loading layout built for it.
                            if (InputHintManager.getInstance().mode == 4097) {
                                View contentView = dialog.findViewById(4096);
                                if (contentView != null) {
                                    InputHintManager.getInstance().setEntry(4098, 0,
                                            AccountState.userName);
                                    AccountFlipperView view = (AccountFlipperView) contentView;
                                    view.reset();
                                    view.onPageChanged(4098);
                                    ((LoginView) view.findViewById(4098))
                                            .createLoadingLayout(AccountState.userName);
                                }
                            }
                            AccountState.pluginRunning = false;
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            notifyLoginResult(1, null);
                        }
                    }
                }
                break;
            }

            // User-info reply. On 200, currentAccount is rebuilt with haspaykey as its type.
            // COMMON mode then opens the account flow view as mode 8193 and PAYSET_INIT the
            // pay-password view, both only while the dialog exists. Other modes just keep the
            // account.
            case 4: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                Logger.log(this, "init responsed,the jsonObj is " + masked(jsonObj));
                int result = jsonObj.getInt("result");
                String message = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
                if (result == 200) {
                    String skyId = jsonObj.getString("skyid");
                    String token = jsonObj.getString("token");
                    String userName = jsonObj.getString("username");
                    AccountStore account = new AccountStore(Long.valueOf(skyId), token, userName);
                    // Optional fields are copied only when present and not empty.
                    if (jsonObj.has("mobile") && !"".equals(jsonObj.getString("mobile")))
                        account.setNickname(jsonObj.getString("mobile"));
                    if (jsonObj.has("email") && !"".equals(jsonObj.getString("email")))
                        account.setMobile(jsonObj.getString("email"));
                    account.setType(jsonObj.getInt("haspaykey"));
                    AccountState.currentAccount = account;
                    if (mode == LoginMode.COMMON) {
                        if (dialog != null) {
                            InputHintManager.getInstance().mode = 8193;
                            showLoginDialog(new AccountFlowView(activity, this));
                        }
                    } else if (mode == LoginMode.PAYSET_INIT) {
                        if (dialog != null) {
                            showPaySetView();
                        }
                    }
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Pay-set reply. On 200 the current account is replaced by the returned one before the
            // mode decides the next step.
            case 6: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                Logger.log(this, "payset responsed,the jsonObj is " + masked(jsonObj));
                int result = jsonObj.getInt("result");
                String message = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
                if (result == 200) {
                    String skyId = jsonObj.getString("skyid");
                    String token = jsonObj.getString("token");
                    String userName = jsonObj.getString("username");
                    AccountState.currentAccount = new AccountStore(Long.valueOf(skyId), token, userName);
                    Toast.makeText(activity, "支付密码设置成功", Toast.LENGTH_SHORT).show();
                    // PAYSET_INIT ends the whole flow with 1000 and closes the dialog. Other modes
                    // stay in the dialog and move flow view 8192 to page 8196.
                    if (mode == LoginMode.PAYSET_INIT) {
                        notifyLoginResult(1000, AccountState.currentAccount);
                        dismissDialog();
                    } else {
                        if (dialog != null) {
                            View contentView = dialog.findViewById(8192);
                            if (contentView != null) {
                                AccountFlowView view = (AccountFlowView) contentView;
                                view.reset();
                                view.onPageChanged(8196);
                            }
                        }
                    }
                } else {
                    if (result == 707) { // 帐号有效性过期返回的code
                        Toast.makeText(activity, "用户有效性过期，请重新登录", Toast.LENGTH_SHORT).show();
                        // Switching the mode to PAYSET_SET means a new login as the same sky id
                        // returns to the pay-password view through case 3. Every failure, this one
                        // included, then reports 1001.
                        showModeView(LoginMode.PAYSET_SET);
                    } else {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                    notifyLoginResult(1001, null);
                }
                break;
            }

            // Token check reply, logged without masking. It passes only when code is 200 and
            // logined is 1; any other answer shows the message and reopens login in PAYSET_INIT
            // mode.
            case 5: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                Logger.log(this, "token check responsed,the jsonObj is " + jsonObj);
                int code = jsonObj.getInt("code");
                String msg1 = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
                if (code == 200) {
                    int result = jsonObj.getInt("logined");
                    if (result == 1) {
                        Toast.makeText(activity, "通过校验", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, msg1, Toast.LENGTH_SHORT).show();
                        showModeView(LoginMode.PAYSET_INIT);
                    }
                } else {
                    Toast.makeText(activity, msg1, Toast.LENGTH_SHORT).show();
                    showModeView(LoginMode.PAYSET_INIT);
                }
                break;
            }

            // Reply to requestCode, ignored unless codeObserver is set and the dialog is open. The
            // class of codeObserver picks the dialog view to notify, 4103 for ForgotPasswordPage
            // and 8197 for BindPhoneView, and that view found by id is what gets added as
            // observer.
            case 7: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                Logger.log(this, "code responsed,the jsonObj is " + jsonObj);
                if (codeObserver != null && dialog != null) {
                    if (codeObserver instanceof ForgotPasswordPage) {
                        Observer observer = (Observer) dialog.findViewById(4103);
                        if (observer != null)
                            addObserver(observer);
                    } else if (codeObserver instanceof BindPhoneView) {
                        Observer observer = (Observer) dialog.findViewById(8197);
                        if (observer != null)
                            addObserver(observer);
                    }

                    // code stays 0 if parsing fails. handleError then reports the failure, and the
                    // observers still receive 0, so a waiting page still gets an answer.
                    int code = 0;
                    try {
                        code = jsonObj.getInt("result");
                        String info = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
                        if (code != 200) {
                            notifyLoginResult(403, null);
                            Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                        } else {
                            notifyLoginResult(402, null);
                        }
                    } catch (Exception e) {
                        handleError(e);
                    }

                    // Without setChanged, notifyObservers does nothing. Observers are then removed
                    // and codeObserver cleared, so each request notifies once and a late duplicate
                    // reply is ignored.
                    setChanged();
                    notifyObservers(Integer.valueOf(code));
                    deleteObservers();
                    codeObserver = null;
                }
                break;
            }

            // Reply to requestCheckCode, which sends business type 2. Success reports 404, and
            // only type 2 moves the flipper view to page 4104 with cleared inputs; failure reports
            // 405 and toasts the message.
            case 8: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                Logger.log(this, "check code responsed,the jsonObj is " + jsonObj);
                int result = jsonObj.getInt("result");
                String info = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
                if (result == 200) {
                    notifyLoginResult(404, null);
                    int type = jsonObj.getInt("type");
                    switch (type) {
                        case 2: {
                            if (dialog != null) {
                                View contentView = dialog.findViewById(4096);
                                if (contentView != null) {
                                    AccountFlipperView view = (AccountFlipperView) contentView;
                                    view.clearInputs();
                                    view.onPageChanged(4104);
                                }
                            }
                            break;
                        }
                    }
                } else {
                    notifyLoginResult(405, null);
                    Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Reply to hookPhoneNumber. On 200 it replaces the current account, reports 408 and
            // moves flow view 8192 to page 8198; failure reports 409.
            case 9: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                Logger.log(this, "hook phone number responsed,the jsonObj is " + masked(jsonObj));
                int result = jsonObj.getInt("result");
                String message = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
                if (result == 200) {
                    String skyId = jsonObj.getString("skyid");
                    String token = jsonObj.getString("token");
                    String userName = jsonObj.getString("username");
                    AccountState.currentAccount = new AccountStore(Long.valueOf(skyId), token, userName);
                    notifyLoginResult(408, null);
                    if (dialog != null) {
                        View contentView = dialog.findViewById(8192);
                        if (contentView != null) {
                            AccountFlowView view = (AccountFlowView) contentView;
                            view.reset();
                            view.onPageChanged(8198);
                        }
                    }
                } else {
                    notifyLoginResult(409, null);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Reply to resetPassword. On 200 the returned user name becomes current, and the
            // account is saved first locally with the bytes of the password field. The flipper
            // view then shows page 4105 with those credentials. Failure reports 407.
            case 10: {
                JSONObject jsonObj = (JSONObject) msg.obj;
                Logger.log(this, "rest password responsed,the jsonObj is " + jsonObj);
                int result = jsonObj.getInt("result");
                String message = URLDecoder.decode(jsonObj.getString("msg"), "UTF-8");
                if (result == 200) {
                    String skyId = jsonObj.getString("skyid");
                    String userName = jsonObj.getString("username");
                    AccountState.userName = userName;
                    notifyLoginResult(406, null);
                    AccountInfo info = new AccountInfo();
                    info.setSkyId(Long.valueOf(skyId));
                    info.setUserName(userName);
                    info.setHeadImage(password.getBytes());
                    info.setFlag(false);
                    AccountStore.saveAccount(activity, info, Position.POS_BEGIN);
                    if (dialog != null) {
                        View contentView = dialog.findViewById(4096);
                        if (contentView != null) {
                            AccountFlipperView view = (AccountFlipperView) contentView;
                            view.clearInputs();
                            view.onPageChanged(4105);
                            ((PasswordResetSuccessPage) view.findViewById(4105))
                                    .sendCredentials(userName, password);
                        }
                    }
                } else {
                    notifyLoginResult(407, null);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                handled = false;
        }
        return handled;
    }

    // 供同包的处理器调用
    static boolean dispatchResponse(LoginManager manager, Message msg) throws UnsupportedEncodingException, JSONException {
        return manager.handleMessage(msg);
    }

    /**
     * Gives same-package code a ViewHandler bound to this manager.
     */
    static Handler createViewHandler(LoginManager manager) {
        return new ViewHandler(manager);
    }

    // 处理界面提示及登录结果回调
    static void handleUiMessage(LoginManager manager, Message msg) {
        switch (msg.what) {
            // 504 hides the loading indicator of the panel whose id AccountPanel.savedViewId
            // holds, if that id is set and the panel is still in the dialog.
            case 504:
                if (AccountPanel.savedViewId != -1 && manager.dialog != null) {
                    AccountPanel view = (AccountPanel) manager.dialog.findViewById(AccountPanel.savedViewId);
                    if (view != null) {
                        view.hideLoading();
                    }
                }
                break;
            // 510 toasts msg.obj, but only while the dialog exists.
            case 510:
                if (manager.dialog != null) {
                    Toast.makeText(manager.activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                }
                break;
            // Result codes from notifyLoginResult. Codes 0, 3 and 5 are successes and read the
            // account in msg.obj. Codes 1, 4 and 6 are failures passed on only while
            // AccountState.loggingIn is false. Codes 10, 30, 61 and 100 all reach the listener as
            // 2; for example, notifyLoginResult(30, null) calls loginResult(2, 0, "", "").
            case 520: {
                int notifyCode = msg.arg1;
                AccountStore account = (AccountStore) msg.obj;
                switch (notifyCode) {
                    case 0:
                    case 3:
                    case 5:
                        manager.listener.loginResult(notifyCode, account.getSkyId(), account.getToken(),
                                account.getUserName());
                        break;
                    case 1:
                    case 4:
                    case 6:
                        if (!AccountState.loggingIn) {
                            manager.listener.loginResult(notifyCode, 0L, "", "");
                        }
                        break;
                    case 10:
                    case 30:
                    case 61:
                    case 100:
                        manager.listener.loginResult(2, 0L, "", "");
                        break;
                    default:
                        break;
                }
                // The same arg1 is checked again for the pay-set codes 1000 to 1002, which pass
                // through unchanged. Codes such as 402 to 409 match neither switch and reach no
                // listener.
                int payCode = msg.arg1;
                switch (payCode) {
                    case 1000:
                    case 1001:
                    case 1002:
                        manager.listener.loginResult(payCode, 0L, "", "");
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets mode 8195 so showCurrentView can rebuild this page. In PAYSET_SET mode, savePassword is
     * called on the view after it is handed to the dialog.
     */
    private AccountPanel showPaySetView() {
        InputHintManager.getInstance().mode = 8195;
        SetPayPasswordView view = new SetPayPasswordView(activity, this);
        showLoginDialog(view);
        if (mode == LoginMode.PAYSET_SET)
            view.savePassword();
        return view;
    }

    public final Activity getActivity() {
        return activity;
    }

    /**
     * Stores the flow mode, then sets the shared mode to 4098 for portrait or 4097 for landscape,
     * the value that the login failure branch in handleMessage checks.
     */
    public final AccountPanel showModeView(LoginMode mode) {
        this.mode = mode;
        if (isPortrait()) {
            InputHintManager.getInstance().mode = 4098;
        } else {
            InputHintManager.getInstance().mode = 4097;
        }
        AccountFlipperView view = new AccountFlipperView(activity, this);
        showLoginDialog(view);
        return view;
    }

    /**
     * Dismisses the progress hint and hint dialog, posts the code and account to mainHandler as
     * message 520, and records a data point when InputHintManager has a label for the code. The
     * account's extra is added to the data point only if it is a String. Any exception is logged
     * and swallowed, so reporting cannot interrupt the reply handling that called it.
     */
    public final void notifyLoginResult(int notifyCode, AccountStore account) {
        try {
            InputHintManager.getInstance().dismissProgress();
            InputHintManager.getInstance().dismissDialog();
            Message m = mainHandler.obtainMessage(520);
            m.arg1 = notifyCode;
            m.obj = account;
            mainHandler.sendMessage(m);
            String label = InputHintManager.getInstance().labelFor(notifyCode);
            if (label != null) {
                String extra = "";
                if (account != null && account.getExtra() != null && account.getExtra() instanceof String) {
                    extra = account.getExtra().toString();
                }
                FreeSkySdk.getInstance().setDataPoint(activity, label, "freeaccount_V2.107",
                        String.valueOf(AccountState.sdkVersion), extra);
            }
        } catch (Exception e) {
            Logger.log(this, "sendSyncInfoAndNotify error", e);
        }
    }

    /**
     * Keeps the phone number for a later resetPassword and sends the code with business type 2;
     * case 8 handles the reply.
     */
    public final void requestCheckCode(int businessType, String phoneNumber, String code) {
        Logger.log(this, "do check code request,the business type is " + 2);
        this.phoneNumber = phoneNumber;
        requester.sendVerifyCode(2, phoneNumber, code);
    }

    /**
     * A record with flag 1 sets rememberAccount and has its stored bytes decoded by PayloadCodec;
     * any other flag encodes them as a string. The bytes also become AccountState.passwordBytes,
     * so a successful reply saves them again, and the flag goes with the request.
     */
    public final void loginWithHistory(AccountInfo loginAccount) {
        String userName = loginAccount.getUserName();
        byte[] pwdBytes = loginAccount.getHeadImage();
        rememberAccount = (loginAccount.getFlag() == 1);
        AccountState.passwordBytes = pwdBytes;
        String password;
        if (rememberAccount)
            password = PayloadCodec.decode(pwdBytes);
        else
            password = PayloadCodec.encode(new String(pwdBytes));
        Logger.log(this, "do history login,the username is " + userName);
        requester.sendLogin(userName, password, loginAccount.getFlag());
    }

    /**
     * Uses the phoneNumber from an earlier requestCheckCode and keeps the password for the success
     * page in case 10.
     */
    public final void resetPassword(String password) {
        Logger.log(this, "do reset password,the phoneNum is " + phoneNumber);
        this.password = password;
        String string = PayloadCodec.encode(password);
        requester.sendPasswordLogin(phoneNumber, string);
    }

    /**
     * Needs AccountState.currentAccount to be set, since even the log line reads its sky id; case
     * 6 handles the pay-set reply.
     */
    public final void requestPaySet(String md5Password, int businessType) {
        Logger.log(this, "do payset,the skyId is " + AccountState.currentAccount.getSkyId());
        String encode = PayloadCodec.encode(md5Password);
        requester.sendPay(encode, businessType);
    }

    /**
     * Clears rememberAccount so a successful login saves flag false, and keeps the raw bytes for
     * the saved record.
     */
    public final void generalLogin(String userName, String password) {
        rememberAccount = false;
        AccountState.passwordBytes = password.getBytes();
        String string = PayloadCodec.encode(password);
        Logger.log(this, "do general login,the username is " + userName);
        requester.sendLogin(userName, string, 0);
    }

    /**
     * type goes to the request unchanged. The password is kept for the success page, and its raw
     * bytes for the record saved on success.
     */
    public final void regist(String account, String password, int type) {
        this.password = password;
        rememberAccount = false;
        AccountState.passwordBytes = password.getBytes();
        String encode = PayloadCodec.encode(password);
        Logger.log(this, "do regist,the username is " + account);
        requester.sendRegister(account, encode, type);
    }

    /**
     * codeObserver has to be set before sending, because case 7 ignores a reply while it is null.
     */
    public final void requestCode(Observer codeCallback, int businessType, String phoneNumber) {
        Logger.log(this, "do code request,the type is " + businessType + ",and phone number is " + phoneNumber);
        codeObserver = codeCallback;
        requester.sendMobileRequest(businessType, phoneNumber);
    }

    /**
     * Rebuilds the current page, for example after rotation. The old panel, found by the shared
     * mode used as a view id, gets onPageClosed, and a new panel of the matching class is created.
     * For example, mode 8196 gives an AccountFlowView on page 8196, while an unlisted mode such as
     * 4098 gives a flipper view on that page. Nothing happens unless the dialog is showing.
     */
    public final void showCurrentView(boolean portrait) {
        if (dialog != null && dialog.isShowing()) {
            AccountPanel view = (AccountPanel) dialog.findViewById(InputHintManager.getInstance().mode);
            if (view != null) {
                view.onPageClosed(portrait);
            }
            AccountPanel newView = null;
            switch (InputHintManager.getInstance().mode) {
                case 4102:
                    newView = new RegisterSuccessView(activity, this, AccountState.userName, password);
                    break;
                case 8193:
                case 8194:
                case 8196:
                case 8197:
                case 8198:
                    newView = new AccountFlowView(activity, this);
                    ((AccountFlowView) newView).onPageChanged(InputHintManager.getInstance().mode);
                    break;
                case 8195:
                    newView = new SetPayPasswordView(activity, this);
                    break;
                case 4105:
                    newView = new AccountFlipperView(activity, this);
                    ((AccountFlipperView) newView).onPageChanged(InputHintManager.getInstance().mode);
                    ((PasswordResetSuccessPage) newView.findViewById(4105))
                            .sendCredentials(AccountState.userName, password);
                    break;
                default:
                    newView = new AccountFlipperView(activity, this);
                    ((AccountFlipperView) newView).onPageChanged(InputHintManager.getInstance().mode);
            }
            // Called before the view is handed over; since the dialog already exists,
            // showLoginDialog only swaps the view.
            newView.retryLoading();
            showLoginDialog(newView);
        }
    }

    /**
     * Local records come first; SkyAccount is queried only when there are none and StateHolder is
     * enabled. A 200 reply that carries a list returns the built list, which may be empty. A 200
     * reply without a list, any other code, or an exception all give null.
     */
    public final List<AccountInfo> getHistoryAccounts() {
        List<AccountInfo> infos = AccountStore.loadAccounts(activity, 0, 4);
        if (infos != null && infos.size() > 0) {
            return infos;
        }
        if (!StateHolder.isEnabled()) {
            return null;
        }

        try {
            SkyAccountResult result = SkyAccount.getListAccount(0, 4);
            if (result != null && result.code == 200) {
                infos = new ArrayList<AccountInfo>();
                if (result.obj != null) {
                    for (int i = 0; i < ((List<Account>) result.obj).size(); i++) {
                        Account acc = ((List<Account>) result.obj).get(i);
                        if (acc != null) {
                            AccountInfo info = new AccountInfo();
                            info.setSkyId(acc.getSkyid());
                            info.setUserName(acc.getUserName());
                            info.setHeadImage(acc.getPassword());
                            info.setFlag(true); // 标记为来自SkyAccount的账号

                            // Only valid entries are returned, and each is appended at the end of
                            // local storage.
                            if (info.isValid()) {
                                infos.add(info);
                                AccountStore.saveAccount(activity, info, Position.POS_END);
                            }
                        }
                    }
                    return infos;
                }
            }
        } catch (Exception e) {
            Logger.log(this, "get accounts error", e);
        }
        return null;
    }

    /**
     * The mode is set first because case 4 picks its next page by mode. PAYSET_INIT shows a
     * loading pay-password view under mode 8195 before the user info request; other modes send the
     * request without changing the view.
     */
    public final void startInit(LoginMode mode) {
        Logger.log(this, "do init request");
        this.mode = mode;
        AccountPanel panel = null;
        if (mode == LoginMode.PAYSET_INIT) {
            InputHintManager.getInstance().mode = 8195;
            panel = new SetPayPasswordView(activity, this, (byte) 0);
            showLoginDialog(panel);
            ((SetPayPasswordView) panel).showLoading("获取数据中，请稍候");
        }
        requester.requestUserInfo();
    }

    /**
     * Case 9 handles the reply, which replaces the current account on success.
     */
    public final void hookPhoneNumber(String phoneNumber, String mobileTicket) {
        Logger.log(this, "do hook phone number,the phoneNum is " + phoneNumber);
        requester.sendMobileLogin(phoneNumber, mobileTicket);
    }

    /**
     * A 720 by 1280 screen gives true; a square screen counts as landscape.
     */
    public final boolean isPortrait() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth() < display.getHeight();
    }

    /**
     * Clears pluginRunning even when there is no dialog. The loading panel is looked up after
     * dismiss, while the reference is still held, and dialog is nulled last so the next
     * showLoginDialog builds a new one.
     */
    public final void dismissDialog() {
        AccountState.pluginRunning = false;
        if (dialog != null) {
            dialog.dismiss();
            InputHintManager.getInstance().clearEntries();
            if (AccountPanel.savedViewId != -1) {
                AccountPanel view = (AccountPanel) dialog.findViewById(AccountPanel.savedViewId);
                if (view != null)
                    view.hideLoading();
            }
            AccountPanel.setMessageHandler(null);
            dialog = null;
        }
    }

    /**
     * Opens the flipper view on page 4101 in COMMON mode and resets the registration step to 0
     * before showing it.
     */
    public final AccountPanel showMainView() {
        mode = LoginMode.COMMON;
        AccountFlipperView view = new AccountFlipperView(activity, this);
        view.onPageChanged(4101);
        RegisterView.currentStep = 0;
        showLoginDialog(view);
        return view;
    }

    /**
     * Same as showModeView with COMMON, which also picks page 4098 or 4097 by orientation.
     */
    public final AccountPanel showCommonView() {
        return showModeView(LoginMode.COMMON);
    }

}
