/*
 * Page for entering and confirming a new password. The constructor builds the title bar with a
 * back button, two masked fields with overlaid labels and a submit button. It arranges them in one
 * full-width column when compact and in a 240dp left column otherwise. Field text is recorded by
 * sessionManager watchers and restored from them on construction. onClick checks length and
 * equality before showing the loading cover and passing the password to the callback.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.free.account.util.ViewFactory;
import android.view.Gravity;

public final class PasswordResetPage extends AccountPanel
  implements View.OnClickListener
{
  private EditText newPasswordField;
  private EditText confirmPasswordField;
  private Button submitButton;
  com.mellario.free.account.widget.SwipeFlipperView controller;

  public PasswordResetPage(Context context, com.mellario.free.account.login.LoginManager loginManager, com.mellario.free.account.widget.SwipeFlipperView switcher)
  {
    super(context, loginManager, false);

    // Page id 4104 also keys this page's saved field text in sessionManager.
    setId(4104);
    this.controller = switcher;

    leftButton = new Button(appContext);
    leftButton.setText("返回");
    leftButton.setOnClickListener(new ResetBackClickListener(this));

    setupButtons(leftButton, "修改密码", null);

    TextView promptText = ViewFactory.createTextView(appContext, "请输入新的密码：", Color.rgb(254, 126, 19), 14);
    promptText.setGravity(Gravity.LEFT);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.setMargins(0, 0, 0, scaleToDensity(5));
    LinearLayout localLinearLayout = createLinearRow();
    localLinearLayout.setOrientation(LinearLayout.VERTICAL);
    localLinearLayout.addView(promptText, localLayoutParams);

    // Both fields share the password character filter and are masked.
    this.newPasswordField = ViewFactory.createEditText(appContext, 1, this.passwordFilter, 16);
    this.newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
    this.confirmPasswordField = ViewFactory.createEditText(appContext, 2, this.passwordFilter, 16);
    this.confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

    submitButton = ViewFactory.createButton(appContext, "修改密码", -1, 16, "login_btn");
    // Compact mode puts the button in its own centred row 70dp below the fields; wide mode puts it
    // 5dp under the fields in the 240dp column.
    if (this.compactLayout) {
      addPasswordRow(localLinearLayout, "密　　码：", this.newPasswordField);
      addPasswordRow(localLinearLayout, "重复密码：", this.confirmPasswordField);

      LinearLayout localLinearLayout2 = new LinearLayout(appContext);
      LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      localLayoutParams4.setMargins(0, scaleToDensity(70), 0, 0);
      localLinearLayout2.setPadding(0, scaleToDensity(5), 0, 0);
      localLinearLayout2.setGravity(Gravity.CENTER);
      localLinearLayout.addView(localLinearLayout2, localLayoutParams4);

      LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(scaleToDensity(100), scaleToDensity(38));
      this.submitButton.setOnClickListener(this);
      localLinearLayout2.addView(this.submitButton, localLayoutParams5);
    } else {
      RelativeLayout localRelativeLayout = new RelativeLayout(appContext);
      localLinearLayout.addView(localRelativeLayout);

      LinearLayout localLinearLayout1 = new LinearLayout(appContext);
      localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
      RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(scaleToDensity(240),
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      localRelativeLayout.addView(localLinearLayout1, localLayoutParams2);

      addPasswordRow(localLinearLayout1, "密　　码：", this.newPasswordField);
      addPasswordRow(localLinearLayout1, "重复密码：", this.confirmPasswordField);
      LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(scaleToDensity(100), scaleToDensity(38));
      localLayoutParams3.setMargins(0, scaleToDensity(5), 0, 0);
      this.submitButton.setOnClickListener(this);
      localLinearLayout1.addView(this.submitButton, localLayoutParams3);
    }
    // The watcher is added before the text is restored, so restoring also passes through it; slot
    // 0 holds the new password and slot 1 the confirmation.
    this.newPasswordField.addTextChangedListener(this.sessionManager.createWatcher(4104, 0));
    String str = this.sessionManager.getEntry(4104, 0);
    if (str != null) {
      this.newPasswordField.setText(str);
    }
    this.confirmPasswordField.addTextChangedListener(this.sessionManager.createWatcher(4104, 1));
    str = this.sessionManager.getEntry(4104, 1);
    if (str != null)
      this.confirmPasswordField.setText(str);
  }

  /**
   * The label is overlaid on the left of the edit field. It is placed to the right of the field
   * and pulled back with a negative margin into the field's 88dp left padding. This needs
   * the field to have an id.
   */
  private void addPasswordRow(ViewGroup parent, String label, EditText input)
  {
    RelativeLayout localRelativeLayout = new RelativeLayout(appContext);

    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(this.compactLayout ? -1 : scaleToDensity(240),
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // setPadding replaces all padding, leaving only the 88dp left inset that the label sits in.
    input.setPadding(scaleToDensity(88), 0, 0, 0);
    localRelativeLayout.addView(input, localLayoutParams1);

    TextView localTextView = ViewFactory.createTextView(appContext, label, Color.rgb(102, 102, 102), 16);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams2.addRule(RelativeLayout.RIGHT_OF, input.getId());
    localLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
    // The negative margin moves the label back from the field's right edge onto its left inset:
    // 215dp in compact mode, 228dp in wide mode.
    if (this.compactLayout)
      localLayoutParams2.setMargins(-scaleToDensity(215), 0, 0, 0);
    else {
      localLayoutParams2.setMargins(-scaleToDensity(228), 0, 0, 0);
    }
    localRelativeLayout.addView(localTextView, localLayoutParams2);

    parent.addView(localRelativeLayout);
  }

  @Override
  public final void onClick(View view) {
    String password;
    if ((this.newPasswordField != null) && (this.confirmPasswordField != null)) {
      password = this.newPasswordField.getText().toString();
      String confirmation = this.confirmPasswordField.getText().toString();

      // Accepts 6 to 12 characters inclusive, so 5 or 13 characters show the length toast; only
      // after that is the confirmation compared.
      if ((password == null) || (password.length() < 6) || (password.length() > 12))
        Toast.makeText(appContext, "密码为" + 6 + "~" + 12 + "个字符", Toast.LENGTH_SHORT).show();
      else if (!password.equals(confirmation))
        Toast.makeText(appContext, "密码不一致", Toast.LENGTH_SHORT).show();
      else {
        // Notifies the callback, shows the cover, then starts the reset; the cover stays until
        // hideLoading is called.
        this.callback.notifyLoginResult(81, null);
        showLoading("正在重置，请稍候");
        this.callback.resetPassword(password);
      }
    }
  }
}
