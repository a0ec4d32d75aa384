/*
 * Builds the one-second registration panel with id 4101. It has a header with close and login
 * buttons, notices that an account was generated, a masked password field, a custom-registration
 * link, an agreement checkbox ticked by default and a submit button. Compact and normal layouts
 * place these widgets differently; compact puts the submit button in its own container added
 * straight to this panel. The password text is mirrored into sessionManager under key (4101, 0)
 * and restored when the panel is built. Submitting checks a length of 6 to 12 and the agreement,
 * then shows loading and asks the callback to register.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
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
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.widget.CheckBoxView;
import com.mellario.free.account.widget.SwipeFlipperView;

/**
 * 一秒注册界面
 */
public final class RegisterView extends AccountPanel implements View.OnClickListener {
	public static int currentStep;
	SwipeFlipperView controller;
	private EditText passwordEdit;
	private CheckBoxView agreementView;
	private Button submitButton;
	private Button closeButton;
	private Button loginButton;

	/**
	 * One listener instance serves the custom-registration link in whichever layout is built.
	 */
	private View.OnClickListener customRegisterListener;

	public RegisterView(Context context, LoginManager loginManager,
			SwipeFlipperView swipeFlipperView) {
		super(context, loginManager, false);

		this.customRegisterListener = new CustomRegisterListener(this);

		this.controller = swipeFlipperView;

		this.setId(4101);

		closeButton = new Button(appContext);

		closeButton.setText("关闭");
		closeButton.setOnClickListener(new RegisterCloseListener(this));

		loginButton = new Button(appContext);

		loginButton.setText("登录");
		loginButton.setOnClickListener(new RegisterSubmitListener(this));

		setupButtons(closeButton, "一秒注册", loginButton);

		this.passwordEdit = ViewFactory.createEditText(appContext, 200,
				super.passwordFilter, 16);
		if (this.compactLayout) {
			this.passwordEdit.setHint("6~12个字符");
		} else {
			this.passwordEdit.setHint("6~12个字符密码");
		}
		this.passwordEdit
				.setTransformationMethod(new PasswordTransformationMethod());

		// Alias of passwordEdit used while placing the field in the relative row.
		EditText configurationView = this.passwordEdit;
		TextView generatedNotice = ViewFactory.createTextView(appContext, "已为您生成冒泡账号",
				Color.rgb(0x66, 0x66, 0x66), 14);

		createLinearRow().addView(generatedNotice);

		TextView passwordPrompt = ViewFactory.createTextView(appContext, "请设置密码：", Color.rgb(0x66,
				0x66, 0x66), 14);
		createLinearRow().addView(passwordPrompt);

		RelativeLayout relativeRow = createRelativeRow();
		RelativeLayout.LayoutParams layoutParams;

		// In both layouts the 60-unit left padding leaves room for the label. The label is placed
		// right of the field and then pulled back left by a negative margin so it sits inside that
		// padding.
		if (this.compactLayout) {
			layoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeRow.addView(configurationView, layoutParams);
			configurationView.setPadding(scaleToDensity(60), 0, 0, 0);

			TextView passwordLabel = ViewFactory.createTextView(appContext, "密码：", Color.rgb(0x66,
					0x66, 0x66), 16);
			layoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.RIGHT_OF, configurationView.getId());
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.setMargins(-scaleToDensity(210), 0, 0, 0);

			relativeRow.addView(passwordLabel, layoutParams);
		} else {
			// 普通
			layoutParams = new RelativeLayout.LayoutParams(
					scaleToDensity(290),
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeRow.addView(configurationView, layoutParams);
			configurationView.setPadding(scaleToDensity(60), 0, 0, 0);

			TextView passwordLabel = ViewFactory.createTextView(appContext, "密码：", Color.rgb(0x66,
					0x66, 0x66), 16);

			layoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.RIGHT_OF, configurationView.getId());
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.setMargins(-scaleToDensity(278), 0, 0, 0);

			relativeRow.addView(passwordLabel, layoutParams);

			TextView customRegisterLink = ViewFactory.createLinkText(appContext, "自定义注册",
					Color.rgb(0x0d, 0x6e, 0xfe), 14);
			customRegisterLink.setPadding(0, 0, 0, scaleToDensity(10));

			layoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// In normal layout the custom-registration link shares the password row, aligned to
			// its right end.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

			relativeRow.addView(customRegisterLink, layoutParams);
			customRegisterLink.setOnClickListener(customRegisterListener);
		}

		// Compact layout puts the checkbox and link on their own row, inset 18 units on each side,
		// and puts submit in a separate container with a 70-unit top margin.
		if (this.compactLayout) {
			relativeRow = this.createRelativeRow();

			((LinearLayout.LayoutParams) relativeRow.getLayoutParams())
					.setMargins(scaleToDensity(18), 0, scaleToDensity(18), 0);

			this.agreementView = ViewFactory.createCheckBox(appContext, 504,
					"同意服务协议", Color.BLACK, 12);

			layoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeRow.addView(agreementView, layoutParams);

			agreementView.setChecked(true);

			TextView customRegisterLink = ViewFactory.createLinkText(appContext, "自定义注册",
					Color.rgb(0x0d, 0x6e, 0xfe), 14);

			layoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			relativeRow.addView(customRegisterLink, layoutParams);

			customRegisterLink.setOnClickListener(customRegisterListener);

			relativeRow = new RelativeLayout(appContext);

			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			containerParams.setMargins(scaleToDensity(18), scaleToDensity(70),
					scaleToDensity(18), scaleToDensity(18));

			this.addView(relativeRow, containerParams);

			// Compact labels the button "确  定" while normal labels it "注  册"; both use the same
			// click handler.
			this.submitButton = ViewFactory.createButton(appContext, 503,
					"确  定", Color.WHITE, 16, "login_btn");

			submitButton.setGravity(Gravity.CENTER);
			submitButton.setOnClickListener(this);

			layoutParams = new RelativeLayout.LayoutParams(
					scaleToDensity(100), scaleToDensity(38));

			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			relativeRow.addView(submitButton, layoutParams);

		} else {

			relativeRow = this.createRelativeRow();

			this.submitButton = ViewFactory.createButton(appContext, 503,
					"注  册", Color.WHITE, 16, "login_btn");

			submitButton.setGravity(Gravity.CENTER);
			submitButton.setOnClickListener(this);

			layoutParams = new RelativeLayout.LayoutParams(
					scaleToDensity(100), scaleToDensity(38));

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

			relativeRow.addView(this.submitButton, layoutParams);

			this.agreementView = ViewFactory.createCheckBox(appContext, 504,
					"同意服务协议", Color.BLACK, 12);

			layoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.setMargins(scaleToDensity(30), scaleToDensity(10), 0, 0);
			// RIGHT_OF 503 only resolves if the submit button carries id 503, the value handed to
			// createButton above.
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 503);
			relativeRow.addView(agreementView, layoutParams);

			agreementView.setChecked(true);
		}

		this.passwordEdit.requestFocus();

		// The watcher is added before the saved entry is restored, so restoring with setText also
		// passes through the watcher.
		this.passwordEdit
				.addTextChangedListener(sessionManager.createWatcher(4101, 0));

		// A null entry leaves the field empty, showing the hint.
		String input = sessionManager.getEntry(4101, 0);
		if (input != null) {
			this.passwordEdit.setText(input);
		}
	}

	/**
	 * 确定注册
	 */
	@Override
	public final void onClick(View v) {
		if (this.passwordEdit != null) {
			String input = this.passwordEdit.getText().toString();
			// Length is counted in chars: "abc12" (5) or a 13-char entry shows the length toast,
			// and 6 to 12 chars go on to the agreement check.
			if ((input == null) || (input.length() < 6) || (input.length() > 12)) {
				Toast.makeText(appContext, "密码为6~12个字符",
						Toast.LENGTH_SHORT).show();
			} else if (!this.agreementView.isChecked()) {
				Toast.makeText(appContext, "请勾选同意服务协议",
						Toast.LENGTH_SHORT).show();
			} else {
				// Loading is shown first, then code 51 is reported, then regist is called with an
				// empty first argument, the password and 1.
				this.showLoading("正在注册，请稍候");

				callback.notifyLoginResult(51, null);

				callback.regist("", input, 1);
			}
		}
	}
}
