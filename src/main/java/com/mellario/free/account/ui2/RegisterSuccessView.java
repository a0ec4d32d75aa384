/*
 * Builds the panel shown after a successful registration. It displays the new account and
 * password, a security-level notice, a login button and a link to security settings, arranged by
 * compactLayout. The close button reports code 61 and dismisses the dialog, the security link
 * switches to the COMMON login flow, and the login button runs onClick. onClick either finishes
 * with the already-logged-in account in AccountState or starts a login with the stored
 * credentials.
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
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.LoginManager;

public final class RegisterSuccessView extends AccountPanel implements View.OnClickListener {

    /**
     * Field initializers run after the superclass constructor returns, so this listener already
     * exists when the constructor body attaches it to the link views.
     */
    private OnClickListener securityClickListener = new SecuritySettingsClickListener(this);

    /**
     * Kept from the constructor so onClick can log in with the same credentials that are shown on
     * screen.
     */
    private String account;
    private String password;
    private TextView accountView;
    private TextView passwordView;

    public RegisterSuccessView(Context context, LoginManager loginCallback,
            String account, String password) {
        super(context, loginCallback);
        // Panel id 4102; RegisterFormView uses 4100, so ids distinguish the account panels.
        setId(4102);

        this.account = account;
        this.password = password;

        // The close button is set up before any content rows are added.
        leftButton = new Button(appContext);
        leftButton.setText("关闭");
        leftButton.setOnClickListener(new RegisterSuccessCloseListener(this));
        setupButtons(leftButton, "注册成功", null);

        // The compact arrangement stacks the info block, the level text and a centered login
        // button vertically. The other arrangement puts the info block and the button side by
        // side.
        if (compactLayout) {
            LinearLayout contentLayout = createLinearRow();
            contentLayout.setOrientation(LinearLayout.VERTICAL);

            TextView reminderView = ViewFactory.createTextView(appContext, "注册成功，请牢记以下信息：",
                    Color.BLACK, 14);
            reminderView.setGravity(Gravity.LEFT);
            contentLayout.addView(reminderView);

            LinearLayout infoLayout = new LinearLayout(appContext);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(0, scaleToDensity(10), 0, scaleToDensity(5));
            contentLayout.addView(infoLayout, params);

            // The password is shown in plain text next to the account so the user can note both.
            accountView = ViewFactory.createTextView(appContext, "账号：" + account, Color.BLACK,
                    12);
            accountView.setGravity(Gravity.LEFT);
            infoLayout.addView(accountView);

            passwordView = ViewFactory.createTextView(appContext, "密码：" + password, Color.BLACK,
                    12);
            passwordView.setGravity(Gravity.LEFT);
            infoLayout.addView(passwordView);

            // level
            TextView levelView = ViewFactory.createTextView(appContext, "账号安全级别：低",
                    Color.rgb(254, 126, 19), 14);
            levelView.getPaint().setFakeBoldText(true);
            levelView.setGravity(Gravity.LEFT);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, scaleToDensity(10), 0, scaleToDensity(5));
            contentLayout.addView(levelView, params);

            LinearLayout okBarLayout = new LinearLayout(appContext);
            okBarLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // Weight 1.0 lets the button bar take the spare vertical space, and its margins set
            // the gap above and below the button.
            params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(0, scaleToDensity(30), 0, scaleToDensity(60));
            contentLayout.addView(okBarLayout, params);

            Button okBtn = ViewFactory.createButton(appContext,
                    1, "登  录", Color.WHITE,
                    16, "login_btn");
            okBtn.setGravity(Gravity.CENTER);
            okBtn.setOnClickListener(this);
            okBarLayout.addView(okBtn, new LinearLayout.LayoutParams(scaleToDensity(100),
                    scaleToDensity(38)));
        } else {
            LinearLayout contentLayout = createLinearRow();
            contentLayout.setPadding(scaleToDensity(10), 0, 0, 0);

            LinearLayout infoLayout = new LinearLayout(appContext);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            // Weights 1.4 and 1.0 split the row so the info column gets about 58% of the width and
            // the button column the rest.
            contentLayout.addView(infoLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.4f));

            TextView reminderView = ViewFactory.createTextView(appContext, "注册成功，请牢记以下信息：",
                    Color.BLACK, 14);
            reminderView.setGravity(Gravity.LEFT);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, scaleToDensity(8));
            infoLayout.addView(reminderView, params);

            accountView = ViewFactory.createTextView(appContext, "账号：" + account, Color.BLACK,
                    12);
            accountView.setGravity(Gravity.LEFT);
            infoLayout.addView(accountView);

            passwordView = ViewFactory.createTextView(appContext, "密码：" + password, Color.BLACK,
                    12);
            passwordView.setGravity(Gravity.LEFT);
            infoLayout.addView(passwordView);

            // level
            TextView levelView = ViewFactory.createTextView(appContext, "账号安全级别：低",
                    Color.rgb(254, 126, 19), 14);
            levelView.getPaint().setFakeBoldText(true);
            levelView.setGravity(Gravity.LEFT);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, scaleToDensity(8), 0, scaleToDensity(10));
            infoLayout.addView(levelView, params);

            LinearLayout okBarLayout = new LinearLayout(appContext);
            okBarLayout.setGravity(Gravity.CENTER);

            contentLayout.addView(okBarLayout, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1.0f));

            Button okBtn = ViewFactory.createButton(appContext,
                    1, "立即登录", Color.WHITE,
                    16, "login_btn");
            okBtn.setGravity(Gravity.CENTER);
            okBtn.setOnClickListener(this);
            okBarLayout.addView(okBtn, new LayoutParams(scaleToDensity(100), scaleToDensity(38)));
        }

        // add spacing view
        addView(ViewFactory.createTextView(appContext, pageWidth, scaleToDensity(10), 0));

        // Like the content above, the security shortcut is laid out vertically in compact mode.
        // Otherwise the heading and the link share a line, with the tip text below.
        if (compactLayout) {
            // secure settings shortcut
            LinearLayout secureLayout = createLinearRow();
            secureLayout.setPadding(0, scaleToDensity(10), 0, 0);
            secureLayout.setOrientation(LinearLayout.VERTICAL);

            TextView shortcutView = ViewFactory.createTextView(appContext, "提升安全级别，保护账号：",
                    Color.BLACK, 14);
            shortcutView.getPaint().setFakeBoldText(true);
            shortcutView.setGravity(Gravity.LEFT);
            secureLayout.addView(shortcutView);

            TextView linkView = ViewFactory.createLinkText(appContext, "冒泡账户安全设置",
                    Color.rgb(13, 110, 254), 14);
            linkView.getPaint().setFakeBoldText(true);
            linkView.setGravity(Gravity.LEFT);
            // Both arrangements attach the same listener instance to the link.
            linkView.setOnClickListener(securityClickListener);
            secureLayout.addView(linkView);

            TextView tipsView = ViewFactory.createTextView(appContext, "忘记密码或账号被盗，\n"
                    + "可以通过绑定的手机号码来修改密码", Color.GRAY, 12);
            tipsView.setGravity(Gravity.LEFT);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(0, scaleToDensity(3), 0, 0);
            secureLayout.addView(tipsView, params);
        } else {
            // secure settings shortcut
            LinearLayout secureLayout = createLinearRow();
            secureLayout.setOrientation(LinearLayout.VERTICAL);
            secureLayout.setPadding(scaleToDensity(10), scaleToDensity(10), scaleToDensity(10), 0);

            LinearLayout secureLayout1 = new LinearLayout(appContext);
            secureLayout.addView(secureLayout1, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView shortcutView = ViewFactory.createTextView(appContext, "提升安全级别，保护账号：",
                    Color.BLACK, 14);
            shortcutView.getPaint().setFakeBoldText(true);
            secureLayout1.addView(shortcutView);

            TextView linkView = ViewFactory.createLinkText(appContext, "冒泡账户安全设置",
                    Color.rgb(13, 110, 254), 14);
            linkView.getPaint().setFakeBoldText(true);
            linkView.setOnClickListener(securityClickListener);
            secureLayout1.addView(linkView);

            TextView tipsView = ViewFactory.createTextView(appContext, "忘记密码或账号被盗时，可以通过绑定的手机号码来修改密码",
                    Color.GRAY, 12);
            tipsView.setGravity(Gravity.LEFT);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(0, scaleToDensity(5), 0, 0);
            secureLayout.addView(tipsView, params);
        }

        // initialize listener
        leftButton = new Button(appContext);
        leftButton.setOnClickListener(new DismissClickListener(this));
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens unless both credentials are non-empty.
        if (account != null && account.length() > 0 && password != null && password.length() > 0) {
            callback.notifyLoginResult(60, null);
            // If AccountState already holds an account, the dialog reports code 0 with that
            // account and closes without a new login. Otherwise a login request is sent.
            if (AccountState.currentAccount != null) {
                callback.notifyLoginResult(0, AccountState.currentAccount);
                callback.dismissDialog();
            } else {
                showLoading("正在登录，请稍候");

                // The flag is set before generalLogin is called. The user name is assigned only
                // after that call returns.
                AccountState.loggingIn = true;
                callback.generalLogin(account, password);
                AccountState.userName = account;
            }
        }
    }

}
