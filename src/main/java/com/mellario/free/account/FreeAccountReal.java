/*
 * Runs an account-login plugin for an Activity, keeping cross-call state in static fields of
 * AccountState. setConstructorParams must run first: it stores the activity and builds the
 * LoginManager and the LoginTask that the other methods use. login initializes the SkyAccount file
 * system and prefills the user name entry. It copies app info from FsSdkBasic into AccountState
 * while initState is 0, then hands the LoginTask to SdkSetup.requestMid. Head images reach a
 * target by a reflective call to its onImageHeadLoaded(Bitmap) method, either at once or later
 * through this class's Observer callback from ImageCache.
 */
package com.mellario.free.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;

import com.mellario.account.Account;
import com.mellario.account.SkyAccount;
import com.mellario.account.SkyAccountResult;
import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.core.Logger;
import com.mellario.free.account.core.SdkSetup;
import com.mellario.free.account.ui.InputHintManager;
import com.mellario.free.account.ui.StateHolder;
import com.mellario.free.account.util.ImageCache;
import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.util.ReflectUtil;
import com.mellario.free.account.util.PayloadCodec;
import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.AccountStore;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.login.LoginTask;
import com.mellario.freesky.basic.FsSdkBasic;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public final class FreeAccountReal implements Observer {
    private LoginTask loginFlow;
    private LoginManager loginManager;
    private Activity activity;
    /**
     * Target waiting for a cached head image; set by loadHeadImage and used and cleared by update.
     */
    private Object headImageTarget;

    public FreeAccountReal() {
        // The list is static, so entries added through earlier instances are dropped here.
        if (AccountState.otherLogins != null) {
            AccountState.otherLogins.clear();
        }
    }

    /**
     * Asks SkyAccount for its account list with arguments (0, 4) and returns the first non-null
     * user name. It returns null on a non-200 code, a null list, an exception, or a list with no
     * names.
     */
    private String getLastLoginName() {
        try {
            SkyAccountResult sar = SkyAccount.getListAccount(0, 4);
            if (sar == null || sar.code != 200 || sar.obj == null)
                return null;

            // sar.obj is cast to List<Account> on each pass; if the cast fails, the exception is
            // caught below and the method returns null.
            for (int i = 0; i < ((List<Account>) sar.obj).size(); i++) {
                Account acc = ((List<Account>) sar.obj).get(i);
                if (acc != null && acc.getUserName() != null)
                    return acc.getUserName();
            }
        } catch (Exception e) {
            Logger.logError(this, "get lastLgName in skyAccount error", e);
        }
        return null;
    }

    /**
     * When ImageCache is available and holds cacheKey, delivery is deferred to update(). Otherwise
     * the target gets a bitmap at once: the extra of pendingLogin set by setLonginInfo if that is
     * a Bitmap, or else an avatar built from cacheKey.
     */
    public final void loadHeadImage(String cacheKey, Object target) {
        Logger.logDebug(this, "called method:loadHeadImage(" + cacheKey + ")");
        // Looked up for both branches but only used in the immediate-delivery branch; update()
        // repeats the lookup.
        Method im = ReflectUtil.findMethod(target.getClass(), "onImageHeadLoaded", Bitmap.class);
        if (ImageCache.getInstance().isAvailable() && ImageCache.getInstance().hasCache(cacheKey)) {
            // Only one target is held, so a second deferred call before the notification replaces
            // the first target.
            headImageTarget = target;
            // java.util.Observable ignores an observer that is already registered, so repeated
            // calls do not cause duplicate updates.
            ImageCache.getInstance().addObserver(this);
        } else {
            Bitmap bitmap = null;
            if (AccountState.pendingLogin != null) {
                Object extra = AccountState.pendingLogin.getExtra();
                if (extra != null && extra instanceof Bitmap)
                    bitmap = (Bitmap) extra;
            }
            if (bitmap == null)
                bitmap = ViewFactory.createAvatar(activity, cacheKey);
            ReflectUtil.invokeMethod(im, target, bitmap);
        }
    }

    public final void login(int loginMode) {
        // pluginRunning is set here and cleared when the dialog is dismissed, a login or registration
        // fails, or a login run ends without a dialog; a login call is ignored while it is set.
        if (AccountState.pluginRunning)
            Log.w("actPg", "plugin is is running,ignore this operate");
        else {
            ViewFactory.prepareLayout(activity);
            Logger.setDebug(true);
            Logger.setVerbose(true);
            // Set before the slow init, so a second login call made during init is ignored by the
            // check above.
            AccountState.pluginRunning = true;
            InputHintManager.getInstance().showProgress(activity, "通行证初始化，请稍候...");
            try {
                // On a non-200 result only a toast is shown; the login mode, app info and mid
                // request below still run.
                if (200 != SkyAccount.init(activity)) {
                    StateHolder.setEnabled(false);
                    AccountStore.showToast(activity, "初始化文件系统失败");
                } else {
                    StateHolder.setEnabled(true);
                    Logger.logDebug(this, "init passport file system success");
                    String accountName = null;
                    // The name comes from the first source that yields one: the saved
                    // lastLgName.lc file after decoding and unscrambling, then the first history
                    // account, then SkyAccount's account list.
                    String savedName = BitmapLoader.getInstance().readString(activity, "lastLgName.lc");
                    if (savedName != null) {
                        byte[] cacheFile = PayloadCodec.decodeBytes(savedName);
                        if (cacheFile != null) {
                            // unscramble works in place on the decoded bytes, and they are read as a
                            // String with the default charset.
                            PayloadCodec.unscramble(cacheFile);
                            accountName = new String(cacheFile);
                        }
                    }
                    if (accountName == null) {
                        List<AccountInfo> accountList = loginManager.getHistoryAccounts();
                        if (accountList != null && accountList.size() > 0)
                            accountName = accountList.get(0).getUserName();
                        else
                            accountName = getLastLoginName();
                    }
                    // An empty string is passed when no name was found, so the entry never
                    // receives null.
                    InputHintManager.getInstance().setEntry(4098, 0, accountName == null ? "" : accountName);
                }
            } catch (Exception e) {
                AccountStore.showToast(activity, "初始化文件系统失败");
            }
            loginFlow.setLoginMode(loginMode);
            // App info is copied only while initState is 0; otherwise the values already in
            // AccountState are kept.
            if (AccountState.initState == 0) {
                FsSdkBasic fs = FsSdkBasic.getInstance();
                AccountState.appId = fs.getAppInfo().A;
                AccountState.appKey = fs.getAppInfo().B;
                AccountState.appSecret = fs.getAppInfo().C;
                AccountState.channel = fs.getAppInfo().D;
                AccountState.platform = fs.getAppInfo().E;
                AccountState.appVersion = fs.getAppInfo().mAppVer;
            }
            // Passes loginFlow to SdkSetup, which continues the login once the mid request is
            // made.
            SdkSetup.requestMid(loginFlow);
        }
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        Logger.logDebug(this, "called method:onConfigurationChanged()");
        ViewFactory.prepareLayout(activity);
        // Any orientation other than portrait, including undefined, passes false.
        loginManager.showCurrentView(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public final void setConstructorParams(Activity act, FreeAccount.LoginEventListener loginEvent) {
        // Uses account mode 0.
        setConstructorParams(act, loginEvent, 0);
    }

    /**
     * Must run before login or onConfigurationChanged, since those use activity, loginManager and
     * loginFlow.
     */
    public final void setConstructorParams(Activity act, FreeAccount.LoginEventListener loginEvent, int acctMode) {
        Logger.logDebug(this, "called method:setConstructorParams()");
        activity = act;
        AccountState.accountMode = acctMode;
        loginManager = new LoginManager(act, loginEvent);
        loginFlow = new LoginTask(loginManager);
        SdkSetup.setupDataPoint(act);
    }

    public final void setLonginInfo(long userId, String userName, String authInfo, Bitmap headImage) {
        Logger.logDebug(this, "called method:setLonginInfo(" + userId + "," + userName
                + "," + authInfo + ")");
        // Note the argument order passed to AccountStore: userId, authInfo, then userName.
        AccountStore accountInfo = new AccountStore(userId, authInfo, userName);
        // The head image stored here is the bitmap that loadHeadImage uses instead of a generated
        // avatar.
        accountInfo.setExtra(headImage);
        AccountState.pendingLogin = accountInfo;
    }

    public final void setOtherAccountLogin(FreeAccount.OtherAccountLogin otherAccountLogin) {
        Logger.logDebug(this, "called method:setOtherAccountLogin()");
        // The list is created lazily and cleared otherwise, so after this call it holds only this
        // one login.
        if (AccountState.otherLogins == null) {
            AccountState.otherLogins = new ArrayList<FreeAccount.OtherAccountLogin>();
        } else {
            AccountState.otherLogins.clear();
        }
        AccountState.otherLogins.add(otherAccountLogin);
    }

    /**
     * Called by ImageCache's notification. String.valueOf turns a null data argument into "null"
     * before the avatar is built. Clearing the target means only the first notification after
     * loadHeadImage delivers an image; later ones do nothing.
     */
    @Override
    public final void update(Observable observable, Object data) {
        if (headImageTarget != null) {
            ReflectUtil.invokeMethod(ReflectUtil.findMethod(headImageTarget.getClass(),
                    "onImageHeadLoaded", Bitmap.class), headImageTarget, ViewFactory
                    .createAvatar(activity, String.valueOf(data)));
            headImageTarget = null;
        }
    }
}
