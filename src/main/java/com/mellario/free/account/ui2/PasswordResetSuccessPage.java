/*
 * Success page shown after a password change. sendCredentials stores the user name and password
 * and posts them to a handler that writes them into messageView. The continue button finishes with
 * the current account when one is set. Otherwise it logs in with the stored credentials, or opens
 * the common view if none were sent.
 */
package com.mellario.free.account.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.util.ViewFactory;
import android.view.Gravity;

@SuppressLint({"HandlerLeak"})
public final class PasswordResetSuccessPage extends AccountPanel
  implements View.OnClickListener
{
  private String userName;
  private String password;
  private Button loginButton;
  // Created in the field initializer, so it handles messages on the thread that constructs the
  // page; this lets sendCredentials be called from another thread.
  private Handler resultHandler = new SuccessMessageHandler(this);
  com.mellario.free.account.widget.SwipeFlipperView controller;
  TextView messageView;

  @Override
  public final void onClick(View view)
  {
    // An existing account ends the flow at once with result 0.
    if (AccountState.currentAccount != null) {
      this.callback.notifyLoginResult(0, AccountState.currentAccount);
      this.callback.dismissDialog();
    }
    else {
      AccountState.loggingIn = true;
      // Credentials exist only after sendCredentials; without them the user is sent to the common
      // view.
      if ((this.userName != null) && (this.password != null)) {
        this.callback.notifyLoginResult(91, null);
        showLoading("正在登录，请稍候");
        this.callback.generalLogin(this.userName, this.password);
        AccountState.userName = this.userName;
      } else {
        this.callback.showCommonView();
      }
    }
  }

  public PasswordResetSuccessPage(Context context, com.mellario.free.account.login.LoginManager loginManager, com.mellario.free.account.widget.SwipeFlipperView switcher) {
    super(context, loginManager, false);

    setId(4105);
    this.controller = switcher;

    leftButton = new Button(appContext);
    leftButton.setText("返回");
    leftButton.setOnClickListener(new ResetSuccessBackListener(this));

    setupButtons(leftButton, "成功", null);

    LinearLayout localLinearLayout = createLinearRow();
    localLinearLayout.setOrientation(LinearLayout.VERTICAL);

    TextView tempText = ViewFactory.createTextView(appContext, "恭喜，密码修改成功！", Color.rgb(254, 126, 19), 18);
    tempText.setGravity(Gravity.LEFT);
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    this.messageView = ViewFactory.createTextView(appContext, "", -16777216, 16);
    this.messageView.setGravity(Gravity.LEFT);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    LinearLayout localLinearLayout2 = new LinearLayout(appContext);

    this.loginButton = ViewFactory.createButton(appContext, "继续登录", -1, 16, "login_btn");
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(scaleToDensity(100), scaleToDensity(38));
    this.loginButton.setOnClickListener(this);
    // Compact mode leaves 90dp below the message and centres the button; wide mode leaves 25dp and
    // keeps the button left-aligned.
    if (this.compactLayout) {
      localLayoutParams1.setMargins(0, scaleToDensity(20), 0, 0);
      localLayoutParams2.setMargins(0, scaleToDensity(15), 0, scaleToDensity(90));
      localLinearLayout2.setGravity(Gravity.CENTER);
    } else {
      localLayoutParams1.setMargins(0, scaleToDensity(15), 0, 0);
      localLayoutParams2.setMargins(0, scaleToDensity(15), 0, scaleToDensity(25));
    }
    localLinearLayout.addView(tempText, localLayoutParams1);
    localLinearLayout.addView(this.messageView, localLayoutParams2);
    localLinearLayout2.addView(this.loginButton, localLayoutParams3);
    localLinearLayout.addView(localLinearLayout2);
  }

  public final void sendCredentials(String userName, String password)
  {
    this.userName = userName;
    this.password = password;
    // The bundle keys must match those SuccessMessageHandler reads.
    Message localMessage = this.resultHandler.obtainMessage();
    Bundle localBundle = new Bundle();
    localBundle.putString("userName", userName);
    localBundle.putString("password", password);
    localMessage.obj = localBundle;
    this.resultHandler.sendMessage(localMessage);
  }
}
