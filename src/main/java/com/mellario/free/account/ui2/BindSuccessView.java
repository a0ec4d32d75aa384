/*
 * Page shown after a successful phone binding, id 8198, with a title, a hint and a continue
 * button. The button either finishes with the account already in AccountState.currentAccount or
 * starts a login with the first history account. When there is no history account it falls back to
 * the common view.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.List;

public final class BindSuccessView extends AccountPanel implements View.OnClickListener {

    /**
     * Read by BindSuccessBackListener to change pages.
     */
    SwipeFlipperView controller;
    private Button loginButton;

    public BindSuccessView(Context context, LoginManager accountManager,
            SwipeFlipperView controller) {
        super(context, accountManager, false);
        setId(8198);
        this.controller = controller;

        this.leftButton = new Button(appContext);
        leftButton.setText("返回");
        leftButton.setOnClickListener(new BindSuccessBackListener(this));

        setupButtons(leftButton, "绑定成功", null);
        LinearLayout sv = createLinearRow();
        sv.setOrientation(LinearLayout.VERTICAL);

        TextView titleText = ViewFactory.createTextView(appContext,"恭喜，绑定成功！", Color.rgb(0xFE, 0x7E, 0x13),18);
        titleText.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView hintText = ViewFactory.createTextView(appContext,"以后你也可以使用手机号码登录", Color.BLACK,16);

        hintText.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonRow = new LinearLayout(appContext);
        loginButton = ViewFactory.createButton(appContext, "继续登录", Color.WHITE, 16, "login_btn");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(scaleToDensity(100), scaleToDensity(38));
        loginButton.setOnClickListener(this);
        // Compact layout centres the button and leaves a 160-unit gap under the hint, against 25
        // otherwise.
        if(compactLayout){
            titleParams.setMargins(0, scaleToDensity(20), 0, 0);
            hintParams.setMargins(0, scaleToDensity(15), 0, scaleToDensity(160));
            buttonRow.setGravity(Gravity.CENTER);
        }else{
            titleParams.setMargins(0, scaleToDensity(15), 0, 0);
            hintParams.setMargins(0, scaleToDensity(15), 0, scaleToDensity(25));
        }

        sv.addView(titleText, titleParams);
        sv.addView(hintText, hintParams);

        buttonRow.addView(loginButton, buttonParams);
        sv.addView(buttonRow);
    }

    @Override
    public final void onClick(View view) {
        // An existing current account is reported with code 0 and the dialog is closed without a
        // new login.
        if (AccountState.currentAccount != null) {
            this.callback.notifyLoginResult(0, AccountState.currentAccount);
            callback.dismissDialog();
        } else {
            // Marks a login as in progress before the history login is started.
            AccountState.loggingIn = true;
            List<AccountInfo> accounts = callback.getHistoryAccounts();
            if (accounts != null && accounts.size() > 0) {
                AccountInfo account = accounts.get(0);
                // The user name is read before the login call but stored in AccountState.userName
                // only after loginWithHistory returns.
                String userName = account.getUserName();
                callback.notifyLoginResult(121, null);
                showLoading("正在登录，请稍候");
                callback.loginWithHistory(accounts.get(0));
                AccountState.userName = userName;
            } else {
                // With no history accounts there is nothing to log in with, so the common view is
                // shown instead.
                callback.showCommonView();
            }
        }
    }
}
