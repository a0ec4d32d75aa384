/*
 * Formats the credentials posted by PasswordResetSuccessPage.sendCredentials into its messageView
 * as HTML, with name and password in the color the pages use for Color.rgb(254, 126, 19).
 */
package com.mellario.free.account.ui2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

final class SuccessMessageHandler extends Handler
{
  private PasswordResetSuccessPage owner;

  SuccessMessageHandler(PasswordResetSuccessPage owner)
  {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    Bundle localBundle = (Bundle)msg.obj;
    String userName = localBundle.getString("userName");
    String password = localBundle.getString("password");
    String msg1 = "<p>您的用户名为：<font color=#FE7E13>" + userName + "</font></p>" + "请牢记您的密码：" + "<font color=#FE7E13>" + password + "</font>";

    String msg2 = msg1;
    // Compact pages show the name in its own labelled paragraph above the password reminder; wide
    // pages put name and reminder on one line.
    if (!this.owner.compactLayout) {
      msg2 = "<font color=#FE7E13>" + userName + "</font>，" + "请牢记您的密码：" + "<font color=#FE7E13>" + password + "</font>";
    }
    this.owner.messageView.setText(Html.fromHtml(msg2));
  }
}
