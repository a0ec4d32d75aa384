/*
 * Builds the panel shown after a pay password is saved: a header, two message lines and a continue
 * button that this class handles. The header's back button goes through SuccessContinueListener
 * and slides back in the flipper. Continue either finishes with the logged-in account or starts a
 * login with the first history account. If there is no history, it falls back to the common view.
 * Only margins and button-row gravity differ between compact and normal layouts.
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
import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.List;

/**
 * 设置密码成功界面
 */
public final class PasswordSetSuccessView extends AccountPanel implements
		View.OnClickListener {

	SwipeFlipperView controller;

	private Button continueButton;

	public PasswordSetSuccessView(Context context, LoginManager callback,
			SwipeFlipperView controller) {
		super(context, callback, false);

		/* 设置id */
		this.setId(8196);

		this.controller = controller;

		/* 顶标题栏 */
		leftButton = new Button(appContext);
		leftButton.setText("返回");
		// Back and continue go different ways: back returns to page 8193 in the flipper, while
		// continue, handled in onClick, ends or starts a login.
		leftButton.setOnClickListener(new SuccessContinueListener(this));

		setupButtons(leftButton, "设置成功", null);

		LinearLayout row = createLinearRow();
		row.setOrientation(LinearLayout.VERTICAL);

		TextView message = ViewFactory.createTextView(appContext, "恭喜，设置成功！",
				Color.rgb(0xfe, 0x7e, 0x13), 18);
		message.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView message2 = ViewFactory.createTextView(appContext, "以后您可以消费账户中的资金。",
				Color.BLACK, 16);
		message2.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout buttonRow = new LinearLayout(appContext);
		continueButton = ViewFactory.createButton(appContext, "继续登录", Color.WHITE, 16,
				"login_btn");

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				scaleToDensity(100), scaleToDensity(38));

		continueButton.setOnClickListener(this);

		// Compact centres the button row and leaves 160 units below the second message; normal
		// leaves 25.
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

		buttonRow.addView(continueButton, backParams);

		row.addView(buttonRow);
	}

	@Override
	public final void onClick(View button) {
		// A current account means login already finished, so it is reported with code 0 and the
		// dialog is closed.
		if (AccountState.currentAccount != null) {
			callback.notifyLoginResult(0, AccountState.currentAccount);
			callback.dismissDialog();
		} else {

			// The in-progress flag is set before any history check, so it stays set even when the
			// common view is shown instead.
			AccountState.loggingIn = true;

			List<AccountInfo> accounts = callback.getHistoryAccounts();
			// Only the first history entry is used; a null or empty list goes to the common view.
			if ((accounts != null) && (accounts.size() > 0)) {
				String userName = accounts.get(0).getUserName();

				callback.notifyLoginResult(141, null);

				this.showLoading("正在登录，请稍候");

				callback.loginWithHistory(accounts.get(0));
				// The user name is stored only after the login request has been issued.
				AccountState.userName = userName;
			} else {
				callback.showCommonView();
			}
		}
	}
}
