/*
 * Builds the pay-password panel for the current account, either inside a SwipeFlipperView or
 * standalone when no flipper is given. For account type 1 it shows only an "already set" message
 * and a back button that closes the dialog. Otherwise it shows two masked digit fields driven by
 * the keyboard popup, a no-password tip checkbox and a save button. Field text is mirrored into
 * sessionManager under keys (8194, 0) and (8194, 1). Saving checks length and equality, then sends
 * the setting through the callback.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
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

/**
 * !!!! 限制只能输入数字 !!!!
 * 支付密码设置框
 */
public final class SetPayPasswordView extends AccountPanel implements
		View.OnClickListener {

	protected SwipeFlipperView controller;

	private Button backButton;

	private EditText passwordInput;
	private EditText confirmPasswordInput;

	private CheckBoxView tipView;

	private TextView titleView;

	/**
	 * Both fields share this one filter, so each keeps digits only and at most six of them.
	 */
	private InputFilter lengthFilter = new AmountLengthFilter(this, 6);

	private Button saveButton;


	/**
	 * Delegates with a null flipper, so the full panel is built in standalone mode, then the id
	 * 8194 set there is replaced with 8195.
	 */
	public SetPayPasswordView(Context context, LoginManager callback) {
		this(context, callback, null);

		/* 设置id */
		this.setId(8195);
	}

	/**
	 * Builds only the header, with no body and no currentAccount lookup; the byte argument only
	 * selects this overload.
	 */
	public SetPayPasswordView(Context context, LoginManager callback, byte test) {
		super(context, callback, true);

		initHeader();

		this.setId(8195);
	}

	public SetPayPasswordView(Context context, LoginManager callback,
			SwipeFlipperView controller) {
		// The superclass flag is true only when no flipper is supplied, so a null controller means
		// standalone mode.
		super(context, callback, controller == null);

		/* 设置id */
		this.setId(8194);

		this.controller = controller;

		initHeader();
		// currentAccount must be non-null here, or getType throws NullPointerException; type 1 is
		// shown as already having a pay password.
		if (AccountState.currentAccount.getType() == 1) {
			LinearLayout row = createLinearRow();

			row.setOrientation(LinearLayout.VERTICAL);

			TextView message = ViewFactory.createTextView(appContext, "您账号的支付密码已设置！",
					Color.rgb(0xfe, 0x7e, 0x13), 18);
			message.setGravity(Gravity.LEFT);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView message2 = ViewFactory
					.createTextView(appContext, "您目前可以消费账户中的资金。", Color.BLACK, 16);
			message2.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout buttonRow = new LinearLayout(appContext);
			backButton = ViewFactory.createButton(appContext, "返 回", Color.WHITE, 16,
					"login_btn");

			LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
					scaleToDensity(100), scaleToDensity(38));

			// In this branch back is handled by onClick, which dismisses the dialog.
			backButton.setOnClickListener(this);

			if (this.compactLayout) {
				layoutParams.setMargins(0, scaleToDensity(20), 0, 0);
				layoutParams2.setMargins(0, scaleToDensity(15), 0,
						scaleToDensity(160));
				buttonRow.setGravity(Gravity.CENTER);
			} else {
				layoutParams.setMargins(0, scaleToDensity(15), 0, 0);
				layoutParams2.setMargins(0, scaleToDensity(15), 0,
						scaleToDensity(25));
			}

			row.addView(message, layoutParams);
			row.addView(message2, layoutParams2);

			buttonRow.addView(backButton, backParams);

			row.addView(buttonRow);
		} else {
			String account = AccountState.currentAccount.getUserName();

			// For user "abc", compact gives "abc，请设置支付密码：" and normal gives "abc，您好！请设置支付密码：".
			String title = this.compactLayout ? account + "，请设置支付密码：" : account
					+ "，您好！请设置支付密码：";

			RelativeLayout titleRow = this.addRelativeRow(scaleToDensity(10),
					this.compactLayout ? scaleToDensity(5)
							: scaleToDensity(3), scaleToDensity(10), 0);

			titleView = ViewFactory.createTextView(appContext, title, Color.BLACK, 15);

			titleView.setGravity(Gravity.LEFT);
			titleRow.addView(titleView);

			LinearLayout row = this.addLinearRow(scaleToDensity(18), scaleToDensity(2),
					scaleToDensity(18), 0);
			row.setOrientation(LinearLayout.VERTICAL);

			TextView message = ViewFactory.createTextView(appContext,
					"为了保护您冒泡账户的资金安全，只有输入支付密码后才可以消费账户中的资金。",
					Color.rgb(0xfe, 0x7e, 0x13), 14);
			message.setGravity(Gravity.LEFT);
			row.addView(message);

			// Compact stacks the two fields vertically at full width; normal puts them side by
			// side in a horizontal layout.
			if (this.compactLayout) {
				LinearLayout layout = new LinearLayout(appContext);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(0, scaleToDensity(5), 0, 0);
				row.addView(layout);

				this.passwordInput = ViewFactory.createEditText(appContext, 21,
						lengthFilter, 18);
				addPasswordField(layout, passwordInput);

				confirmPasswordInput = ViewFactory.createEditText(appContext, 22,
						lengthFilter, 18);
				addPasswordField(layout, confirmPasswordInput);

				this.tipView = ViewFactory.createCheckBox(appContext,
						"单笔不超过10元，每日累计不超过100元，免输支付密码", Color.BLACK, 13);

				this.tipView.getIconParams()
						.setMargins(0, scaleToDensity(3), scaleToDensity(2), 0);

				this.tipView.setGravity(Gravity.TOP);

				row.addView(this.tipView);
			} else {
				LinearLayout layout = new LinearLayout(appContext);
				layout.setPadding(0, scaleToDensity(2), 0, 0);
				row.addView(layout);

				this.passwordInput = ViewFactory.createEditText(appContext, 21,
						lengthFilter, 17);
				addPasswordField(layout, passwordInput);

				this.confirmPasswordInput = ViewFactory.createEditText(appContext, 22,
						lengthFilter, 17);
				addPasswordField(layout, confirmPasswordInput);

				this.tipView = ViewFactory.createCheckBox(appContext,
						"单笔不超过10元，每日累计不超过100元，免输支付密码", Color.BLACK, 13);

				this.tipView.makeLabelSingleLine();

				row.addView(this.tipView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			LinearLayout buttonRow = createLinearRow();
			buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);

			this.saveButton = ViewFactory.createButton(appContext, 1, "保存设置",
					Color.WHITE, 16, "login_btn");

			saveButton.setGravity(Gravity.CENTER);
			saveButton.setOnClickListener(this);

			LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
					scaleToDensity(100), scaleToDensity(38));

			buttonRow.addView(saveButton, backParams);

			// Each watcher is added before its saved entry is restored, so the restore also passes
			// through the watcher and the shared filter.
			passwordInput
					.addTextChangedListener(sessionManager
							.createGravityWatcher(8194, 0, passwordInput));

			String input = sessionManager.getEntry(8194, 0);
			if (input != null) {
				this.passwordInput.setText(input);
			}

			confirmPasswordInput
					.addTextChangedListener(sessionManager
							.createGravityWatcher(8194, 1, confirmPasswordInput));

			input = sessionManager.getEntry(8194, 1);
			if (input != null) {
				this.confirmPasswordInput.setText(input);

			}
		}
	}

	/**
	 * Must be called after the field is assigned to its member, because the two fields are told
	 * apart by comparing with passwordInput. The first field gets the "6 digits" hint and a right
	 * margin; the second gets the "again" hint and a left margin.
	 */
	private void addPasswordField(LinearLayout layout, EditText editText) {
		boolean isPassword = (editText == this.passwordInput);

		/* 设置输入密码 */
		editText.setTransformationMethod(new PasswordTransformationMethod());
		editText.setHint(isPassword ? "支付密码为6个数字" : "再次输入");
		editText.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				this.compactLayout ? LinearLayout.LayoutParams.FILL_PARENT
						: scaleToDensity(170),
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

		// In normal layout each field is 170 units wide; the 10-unit right margin on the first and
		// left margin on the second put 20 units between them.
		if (!this.compactLayout) {
			layoutParams.setMargins(isPassword ? 0 : scaleToDensity(10), 0,
					isPassword ? scaleToDensity(10) : 0, 0);
		}

		layout.addView(editText, layoutParams);

		// Each field gets its own focus listener, so the keyboard popup follows whichever field
		// gains focus.
		editText.setOnFocusChangeListener(new PasswordFocusListener(this,
				editText));
	}

	/**
	 * Back goes through PayPasswordBackListener, which uses the flipper when there is one and
	 * closes the dialog otherwise.
	 */
	private void initHeader() {
		leftButton = new Button(appContext);
		leftButton.setText("返回");
		leftButton.setOnClickListener(new PayPasswordBackListener(this));

		setupButtons(leftButton, "冒泡账户安全", null);
	}

	/**
	 * 保存密码
	 */
	public final boolean savePassword() {
		String password = this.passwordInput.getText().toString();
		// With the six-digit filter, passing this check means exactly six digits. For example
		// "12345" shows the length toast, while "123456" against "123465" shows the mismatch
		// toast.
		if ((password == null) || (password.length() < 6)) {
			Toast.makeText(appContext, "支付密码为6个数字", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(this.confirmPasswordInput.getText()
				.toString())) {
			Toast.makeText(appContext, "密码不一致", Toast.LENGTH_SHORT).show();
		} else {

			this.showLoading("正在保存，请稍候");

			// The tip checkbox maps to 1 when ticked and 0 otherwise; the save request goes out
			// before code 131 is reported.
			callback.requestPaySet(password, this.tipView.isChecked() ? 1 : 0);

			/* 需外部事件响应 */
			callback.notifyLoginResult(131, null);

		}
		// Returns true on every path, including failed checks, so the result does not tell whether
		// anything was saved.
		return true;
	}

	@Override
	public final void onClick(View button) {
		// Both checks run, but a view matches at most one button; backButton exists only for type
		// 1 and saveButton only otherwise.
		if (button == this.saveButton) {
			savePassword();
		}

		if (button == this.backButton) {
			callback.dismissDialog();
		}
	}

}
