/*
 * Builds the registration panel: an account field, password and confirm-password fields, an
 * agreement checkbox and a submit button, laid out in one of two arrangements chosen by
 * compactLayout. Field contents are mirrored into the session manager under panel id 4100 and
 * restored when the panel is rebuilt. Pressing submit runs onClick, which checks the inputs in a
 * fixed order, shows a toast for the first rule that fails, and otherwise reports code 41, shows a
 * loading message and hands the account and password to callback.regist. The back button and the
 * password field's Next action are handled by RegisterFormBackListener and EnterKeyListener, which
 * reach into this view's package-visible fields.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.widget.CheckBoxView;
import com.mellario.free.account.widget.SwipeFlipperView;

public final class RegisterFormView extends AccountPanel implements View.OnClickListener {

    private Button backButton;
    private EditText accountInput;
    private EditText passwordInput;
    /**
     * Package-visible so EnterKeyListener can move focus here from the password field.
     */
    EditText confirmInput;
    private CheckBoxView agreementBox;
    private Button submitButton;
    /**
     * Package-visible so RegisterFormBackListener can slide back to the previous page.
     */
    SwipeFlipperView formController;

    /**
     * Builds every row of the form in its final order; the order of the add calls decides the
     * vertical order of the rows in the panel.
     */
    public RegisterFormView(Context context, LoginManager loginManager, SwipeFlipperView formController) {
        super(context, loginManager, false);
        this.formController = formController;

        // The same 4100 is used as the session key for the cached field texts further down.
        setId(4100);
        backButton = new Button(appContext);
        backButton.setText("返回");
        backButton.setOnClickListener(new RegisterFormBackListener(this));
        setupButtons(backButton, "注册冒泡通行证", null);

        RelativeLayout accountLayout = createRelativeRow();
        // The row's layout params are cast and adjusted in place, so the margins take effect
        // without calling setLayoutParams again.
        LayoutParams params2 = (LayoutParams) accountLayout.getLayoutParams();
        params2.setMargins(scaleToDensity(18), scaleToDensity(15), scaleToDensity(18), 0);

        RelativeLayout.LayoutParams params;

        if (compactLayout) {
            accountInput = ViewFactory.createEditText(appContext,
                    500, accountFilter, 16);
            addLabeledField(accountLayout, "账号：", accountInput);
            accountInput.setHint("6~12个字符");
        } else {
            accountInput = ViewFactory.createEditText(appContext,
                    500, accountFilter, 16);
            params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            accountLayout.addView(accountInput, params);
            // The left padding leaves room inside the field for the label that is placed over it
            // below.
            accountInput.setPadding(scaleToDensity(56), 0, 0, 0);

            // label
            TextView label = ViewFactory.createTextView(appContext, "账号：", Color.rgb(102, 102, 102),
                    16);
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, accountInput.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // The label is laid out to the right of the full-width input and then pulled back left
            // by this negative margin, so it sits on top of the input's padded left edge.
            params.setMargins(-scaleToDensity(355), 0, 0, 0);
            accountLayout.addView(label, params);
            accountInput.setHint("6~12个字符账号");
        }

        // In compact mode the password and confirm fields get a row each; otherwise they share one
        // row side by side.
        if (compactLayout) {
            RelativeLayout passwordLayout = createRelativeRow();
            params2 = (LayoutParams) passwordLayout.getLayoutParams();
            params2.setMargins(scaleToDensity(18), scaleToDensity(5), scaleToDensity(18), 0);

            // password input
            passwordInput = ViewFactory.createEditText(appContext,
                    501, passwordFilter, 16);
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            addLabeledField(passwordLayout, "密码：", passwordInput);

            // confirm password input
            passwordLayout = createRelativeRow();
            params2 = (LayoutParams) passwordLayout.getLayoutParams();
            params2.setMargins(scaleToDensity(18), scaleToDensity(5), scaleToDensity(18), 0);

            confirmInput = ViewFactory
                    .createEditText(appContext, 502, passwordFilter,
                            16);
            confirmInput.setTransformationMethod(new PasswordTransformationMethod());
            addLabeledField(passwordLayout, "重复：", confirmInput);
            passwordInput.setHint("6~12个字符");
            confirmInput.setHint("请再次输入");
        } else {
            LinearLayout passwordLayout = createLinearRow();

            // password input
            passwordInput = ViewFactory.createEditText(appContext,
                    501, passwordFilter, 16);
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            // buildInputRow gives each group weight 1.0, so the two groups split the row width
            // equally.
            View passwordGroup = buildInputRow("密码：", true, passwordInput);
            passwordLayout.addView(passwordGroup);

            confirmInput = ViewFactory
                    .createEditText(appContext, 502, passwordFilter,
                            16);
            confirmInput.setTransformationMethod(new PasswordTransformationMethod());
            View confirmGroup = buildInputRow("重复：", false, confirmInput);
            passwordLayout.addView(confirmGroup);

            passwordInput.setHint("6~12个字符密码");
            confirmInput.setHint("请再次输入密码");
            // Only this arrangement sets the Next action and EnterKeyListener, so the Next key
            // jumps to the confirm field only in the non-compact layout.
            passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            passwordInput.setOnEditorActionListener(new EnterKeyListener(this));
        }

        if (compactLayout) {
            RelativeLayout agreementLayout = createRelativeRow();
            params2 = (LayoutParams) agreementLayout.getLayoutParams();
            params2.setMargins(scaleToDensity(18), 0, scaleToDensity(18), 0);

            agreementBox = ViewFactory.createCheckBox(appContext,
                    504, "同意服务协议", Color.BLACK,
                    12);
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            agreementLayout.addView(agreementBox, params);
            // The agreement box starts checked, so the agreement check in onClick passes unless
            // the user clears it.
            agreementBox.setChecked(true);

            // submit button container
            RelativeLayout spacingLayout = new RelativeLayout(appContext);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            params3.setMargins(scaleToDensity(18), scaleToDensity(70), scaleToDensity(18),
                    scaleToDensity(18));
            // The container fills the remaining space, and its large top margin pushes the
            // centered submit button down below the checkbox row.
            addView(spacingLayout, params3);

            // submit button
            submitButton = ViewFactory.createButton(appContext,
                    503, "确  定", Color.WHITE,
                    16, "login_btn");
            submitButton.setGravity(Gravity.CENTER);
            submitButton.setOnClickListener(this);

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(scaleToDensity(100),
                    scaleToDensity(38));
            params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
            spacingLayout.addView(submitButton, params4);
        } else {
            RelativeLayout agreementLayout = createRelativeRow();

            // register button
            submitButton = ViewFactory.createButton(appContext,
                    503, "注  册", Color.WHITE,
                    16, "login_btn");
            submitButton.setGravity(Gravity.CENTER);
            submitButton.setOnClickListener(this);
            params = new RelativeLayout.LayoutParams(scaleToDensity(100), scaleToDensity(38));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            agreementLayout.addView(submitButton, params);

            agreementBox = ViewFactory.createCheckBox(appContext,
                    504, "同意服务协议", Color.BLACK,
                    12);
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(scaleToDensity(30), scaleToDensity(10), 0, 0);
            // The checkbox is placed to the right of id 503, the number passed when submitButton
            // was created, so it sits beside the register button.
            params.addRule(RelativeLayout.RIGHT_OF, 503);
            agreementLayout.addView(agreementBox, params);
            agreementBox.setChecked(true);
        }

        accountInput.requestFocus();

        // restore inputs
        accountInput.addTextChangedListener(sessionManager.createWatcher(4100, 0));
        String cachedInput = sessionManager.getEntry(4100, 0);
        if (cachedInput != null) {
            accountInput.setText(cachedInput);
        }
        passwordInput.addTextChangedListener(sessionManager.createWatcher(4100, 1));
        cachedInput = sessionManager.getEntry(4100, 1);
        if (cachedInput != null) {
            passwordInput.setText(cachedInput);
        }
        confirmInput.addTextChangedListener(sessionManager.createWatcher(4100, 2));
        cachedInput = sessionManager.getEntry(4100, 2);
        if (cachedInput != null) {
            confirmInput.setText(cachedInput);
        }
    }

    /**
     * Builds one half of the shared password row: a weighted RelativeLayout holding the input with
     * a label laid over its padded left edge.
     */
    private static RelativeLayout buildInputRow(String label, boolean isLeft, EditText input) {
        RelativeLayout passwordGroup = new RelativeLayout(appContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        // The left group gets a right margin and the right group a left margin, leaving a gap of
        // scaleToDensity(5) on each side of the split.
        params.setMargins(isLeft ? 0 : scaleToDensity(5), 0, isLeft ? scaleToDensity(5) : 0, 0);
        passwordGroup.setLayoutParams(params);

        input.setPadding(scaleToDensity(56), 0, 0, 0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        passwordGroup.addView(input, params2);

        // label
        TextView passwordLabel = ViewFactory.createTextView(appContext, label, Color.rgb(102, 102, 102),
                16);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.RIGHT_OF, input.getId());
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        // This offset is smaller than the 355 used for the full-width account field because each
        // group here is about half as wide.
        params3.setMargins(-scaleToDensity(168), 0, 0, 0);
        passwordGroup.addView(passwordLabel, params3);

        return passwordGroup;
    }

    /**
     * Adds a full-width input and its overlaid label to a compact-layout row, using the same
     * label-over-padding trick as the non-compact account field, with its own padding and offset.
     */
    private static void addLabeledField(RelativeLayout layout, String label, EditText input) {
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(input, params);
        input.setPadding(scaleToDensity(60), 0, 0, 0);

        // label
        TextView label1 = ViewFactory.createTextView(appContext, label, Color.rgb(102, 102, 102),
                16);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, input.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(-scaleToDensity(210), 0, 0, 0);
        layout.addView(label1, params);
    }

    @Override
    public final void onClick(View v) {
        // Stops here if the constructor has not set up the fields.
        if (accountInput == null || passwordInput == null || confirmInput == null) {
            return;
        }

        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final String confirm = confirmInput.getText().toString();

        // The checks run in a fixed order and each one returns after its toast, so only the first
        // failure is shown. For example "abcde" fails this length check before the first-letter
        // check is reached.
        if (account == null || account.length() < 6 || account.length() > 12) {
            Toast.makeText(appContext, "用户名为6~12个字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // Character.isLetter accepts any Unicode letter, not only ASCII. For example "1abcdef"
        // stops here, while "abc123" passes.
        if (!Character.isLetter(account.charAt(0))) {
            Toast.makeText(appContext, "用户名只能以字母开头", Toast.LENGTH_SHORT).show();
            return;
        }

        // The last character must be a letter or digit. For example "abcdef_" has a valid length
        // and first letter but stops here.
        if (!Character.isLetterOrDigit(account.charAt(account.length() - 1))) {
            Toast.makeText(appContext, "用户名只能以字母和数字结尾", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the password's length is checked, not its character classes.
        if (password == null || password.length() < 6 || password.length() > 12) {
            Toast.makeText(appContext, "密码为6~12个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        // An exact string match is required. For example "abc123" against "abc12" shows the
        // mismatch toast.
        if (!password.equals(confirm)) {
            Toast.makeText(appContext, "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!agreementBox.isChecked()) {
            Toast.makeText(appContext, "请勾选同意服务协议", Toast.LENGTH_SHORT).show();
            return;
        }

        // Code 41 is reported only after every check has passed, before the loading message and
        // the registration call.
        callback.notifyLoginResult(41, null);

        showLoading("正在注册，请稍候");
        // The account name is stored globally before regist is called, so it is already set by the
        // time any response is handled.
        AccountState.userName = account;
        callback.regist(account, password, 0);
    }

    /**
     * Static page index that RegisterFormBackListener passes to the flipper when going back.
     */
    public static int registerMode;
}
