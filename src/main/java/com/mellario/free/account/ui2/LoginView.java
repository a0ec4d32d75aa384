/*
 * Builds the account/password login panel and submits it. The three-argument constructor sets view
 * id 4098 and adds a title bar with close and register buttons. It then builds two input rows
 * through buildInputRow and a login button with a remember-me checkbox arranged according to
 * compactLayout. It also restores both fields from sessionManager entries and attaches watchers
 * that sessionManager creates. The four-argument constructor runs all of that first and then
 * appends up to three recent-account avatars. onClick validates the fields, updates the static
 * AccountState and hands off to callback.generalLogin, while the small listener classes reach back
 * through the package-visible controller and callback.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.widget.CheckBoxView;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.List;
import android.view.Gravity;

/**
 * LoginView
 * 
 * 登录界面,放置登录相关的控件及其控制逻辑.
 * 
 */
public final class LoginView extends AccountPanel implements
		View.OnClickListener {

	/**
	 * Package-visible so the register, forgot-password and recent-account listeners can switch
	 * pages on it.
	 */
	SwipeFlipperView controller;
	private EditText accountInput;
	private EditText passwordInput;
	private CheckBoxView rememberBox;
	private TextView forgetPasswordLink;
	private Button closeButton;
	private Button registerButton;
	private Button loginButton;
	private TextView partnerLoginLink;
	private TextView oneKeyRegisterLink;
	/**
	 * True when AccountState.otherLogins had at least one entry at construction; it decides where
	 * the partner-login link is built and overrides the input-row top margins in compact layout.
	 */
	private boolean hasRecentAccounts;
	/**
	 * One listener instance is shared by the title-bar register button and the inline
	 * quick-register link.
	 */
	private View.OnClickListener registerListener = new RegisterClickListener(this);
	private View.OnClickListener forgetPasswordListener = new ForgetPasswordClickListener(this);

	public LoginView(Context context, LoginManager loginManager,
			SwipeFlipperView controller) {
		super(context, loginManager, false);
		// The same value 4098 is the sessionManager key used with createWatcher and getEntry
		// below, tying saved field text to this panel.
		this.setId(4098);
		this.controller = controller;

		// Fixed once at construction; later changes to AccountState.otherLogins do not
		// re-layout this view.
		if(AccountState.otherLogins!=null && AccountState.otherLogins.size()>0){
			hasRecentAccounts=true;
		}else{
			hasRecentAccounts=false;
		}
		
		/*
		 * 标题栏:关闭 / 标题 / 注册
		 */
		closeButton = new Button(appContext);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new CloseClickListener(this));

		registerButton = new Button(appContext);
		registerButton.setText("注册");
		registerButton.setOnClickListener(this.registerListener);

		setupButtons(closeButton, "登录冒泡通行证", registerButton);

		// In compact layout the partner link is built here, before the input rows; the wide layout
		// builds it after the login row, and one click listener is attached for both cases further
		// down.
		if ((hasRecentAccounts) && (compactLayout)) {
			RelativeLayout localRelativeLayout = createRelativeRow();
			partnerLoginLink = ViewFactory.createTextView(appContext,
					"使用合作平台登录>>", Color.GRAY, 12);
			RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			localRelativeLayout.addView(this.partnerLoginLink, localLayoutParams1);
		}

		accountInput = ViewFactory.createEditText(appContext, 100, accountFilter,
				16);
		accountInput.setHint("3~12个字符");

		// 注册按钮
		oneKeyRegisterLink = ViewFactory.createLinkText(appContext, "一秒注册",
				Color.rgb(13, 110, 254), 14);
		oneKeyRegisterLink.setOnClickListener(this.registerListener);
		
		buildInputRow("账号：", accountInput,
				oneKeyRegisterLink);

		passwordInput = ViewFactory.createEditText(appContext, 200, passwordFilter,
				16);
		passwordInput.setHint("6~12个字符");
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		
		// 忘记密码按钮
		forgetPasswordLink = ViewFactory.createLinkText(appContext, "忘记密码?",
				Color.BLACK, 12);
		forgetPasswordLink.setOnClickListener(this.forgetPasswordListener);
		
		// In compact layout buildInputRow never adds the link it is given, so forgetPasswordLink
		// is placed in the remember-me row below instead.
		buildInputRow("密码：", this.passwordInput, this.forgetPasswordLink);

		// Compact layout stacks the remember-me/forgot-password row, the login button and the
		// recent-accounts caption in one centred column with 18-unit side margins.
		if (compactLayout) {
			LinearLayout layer1 = createLinearRow();
			layer1.setOrientation(LinearLayout.VERTICAL);
			layer1.setGravity(Gravity.CENTER_HORIZONTAL);
			((LinearLayout.LayoutParams) layer1.getLayoutParams()).setMargins(
					this.scaleToDensity(18), 0, this.scaleToDensity(18), 0);

			RelativeLayout layer2 = new RelativeLayout(appContext);
			LinearLayout.LayoutParams layer2_attr = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layer1.addView(layer2, layer2_attr);

			rememberBox = ViewFactory.createCheckBox(appContext, 301, "记住登录信息",
					Color.BLACK, 12);

			RelativeLayout.LayoutParams layer3_attr = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, this.scaleToDensity(20));
			layer3_attr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layer2.addView(rememberBox, layer3_attr);

			RelativeLayout.LayoutParams layer4_attr = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layer4_attr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layer2.addView(forgetPasswordLink, layer4_attr);

			this.loginButton = ViewFactory.createButton(appContext, 300, "登  录", -1,
					16, "login_btn");
			this.loginButton.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams login_btn_layout = new LinearLayout.LayoutParams(
					this.scaleToDensity(100), this.scaleToDensity(38));
			login_btn_layout.setMargins(0, this.scaleToDensity(15), 0,
					this.scaleToDensity(15));

			loginButton.setOnClickListener(this);
			layer1.addView(loginButton, login_btn_layout);

			RelativeLayout localRelativeLayout5 = new RelativeLayout(
					this.appContext);
			LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layer1.addView(localRelativeLayout5, localLayoutParams7);
			TextView localTextView6 = ViewFactory.createTextView(this.appContext,
					"最近登录过的账号：", Color.rgb(102, 102, 102), 12);
			RelativeLayout.LayoutParams localLayoutParams8 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			localRelativeLayout5.addView(localTextView6, localLayoutParams8);
			View localView1 = ViewFactory.createTextView(this.appContext,
					scaleToDensity(800), scaleToDensity(12),
					scaleToDensity(5));
			addView(localView1);
		} else {
			RelativeLayout localRelativeLayout2 = createRelativeRow();
			((LinearLayout.LayoutParams) localRelativeLayout2.getLayoutParams())
					.setMargins(scaleToDensity(18), scaleToDensity(5),
							scaleToDensity(18), 0);

			this.loginButton = ViewFactory.createButton(this.appContext, 300, "登  录",
					-1, 16, "login_btn");
			this.loginButton.setGravity(Gravity.CENTER);
			this.loginButton.setOnClickListener(this);

			RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
					scaleToDensity(100), scaleToDensity(38));
			localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			localLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
			localRelativeLayout2.addView(this.loginButton, localLayoutParams2);

			this.rememberBox = ViewFactory.createCheckBox(this.appContext, 301,
					"记住登录信息", Color.BLACK, 12);
			RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams3.setMargins(scaleToDensity(30),
					scaleToDensity(10), 0, 0);
			// Places the checkbox right of the view identified by 300, the same value passed to
			// createButton for loginButton above, so the two numbers must stay in step.
			localLayoutParams3.addRule(RelativeLayout.RIGHT_OF, 300);
			// Only this layout pre-checks the box; onClick later copies whatever state it has into
			// AccountState.saveEnabled.
			this.rememberBox.setChecked(true);
			localRelativeLayout2.addView(rememberBox, localLayoutParams3);
		}

		if ((hasRecentAccounts) && (!compactLayout)) {
			RelativeLayout localRelativeLayout4 = createRelativeRow();
			((LinearLayout.LayoutParams) localRelativeLayout4.getLayoutParams())
					.setMargins(scaleToDensity(18), 0, scaleToDensity(18), 0);

			this.partnerLoginLink = ViewFactory.createTextView(this.appContext,
					"使用合作平台登录>>", Color.GRAY, 12);
			RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			localRelativeLayout4.addView(this.partnerLoginLink, localLayoutParams6);
		}

		// partnerLoginLink is built only when hasRecentAccounts is true, so it stays null when
		// there are no entries.
		if (partnerLoginLink != null) {
			partnerLoginLink.setOnClickListener(new SwitchAccountClickListener(controller));
		}

		// Field index 0 is the account and 1 the password under key 4098; a saved entry is written
		// back only when getEntry returns non-null, and because the watcher is attached first,
		// that restored text also passes through it.
		accountInput.addTextChangedListener(sessionManager.createWatcher(4098, 0));
		String Account = sessionManager.getEntry(4098, 0);
		if (Account != null) {
			this.accountInput.setText(Account);
		}
		
		passwordInput.addTextChangedListener(sessionManager.createWatcher(4098, 1));
		String password = sessionManager.getEntry(4098, 1);
		if (password != null) {
			this.passwordInput.setText(password);
		}

		// The wide layout replaces the hints set above with versions that also name the field.
		if (!compactLayout) {
			accountInput.setHint("3~12个字符账户");
			passwordInput.setHint("6~12个字符密码");
		}
		return;
	}

	/**
	 * Runs the full constructor first, then adds one row of avatar tiles for at most the first
	 * three entries of recentAccounts; an empty list adds no tiles, and a null list fails on
	 * size().
	 */
	public LoginView(Context context, LoginManager loginManager,
									List<AccountInfo> recentAccounts, SwipeFlipperView controller) {
		this(context, loginManager, controller);
		LinearLayout layout = createLinearRow();
		int i = 0;
		while ((i < recentAccounts.size()) && (i < 3)) {
			AccountInfo localAccountState = recentAccounts
					.get(i);
			String accountName = localAccountState.getUserName();
			LinearLayout localLinearLayout2 = new LinearLayout(
					this.appContext);
			// The first two tiles get 18 units of right padding as spacing; the third gets none.
			localLinearLayout2.setPadding(0, 0,
					i < 2 ? scaleToDensity(18) : 0, 0);
			localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
			localLinearLayout2.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout localLinearLayout3 = new LinearLayout(
					this.appContext);
			ImageView localImageView = new ImageView(this.appContext);
			localImageView.setBackgroundDrawable(new BitmapDrawable(
					ViewFactory.createAvatar(appContext, accountName)));

			LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
					scaleToDensity(60), scaleToDensity(60));
			localLinearLayout3.addView(localImageView, localLayoutParams2);
			localLinearLayout2.addView(localLinearLayout3);
			// Only the avatar box is clickable, and it logs in directly with that AccountInfo; the
			// name label below has no listener.
			localLinearLayout3.setOnClickListener(new RecentAccountClickListener(this,
					localAccountState));
			// Names longer than 9 characters are cut to 8 plus "…", e.g. "playerone123" (12) shows
			// as "playeron…"; a 9-character name stays whole.
			String str = accountName.length() > 9 ? accountName
					.substring(0, 8) + "…" : accountName;
			TextView localTextView3 = ViewFactory.createTextView(this.appContext, str,
					Color.rgb(102, 102, 102), 10);
			localTextView3.setPadding(0, scaleToDensity(2),
					0, scaleToDensity(5));
			localLinearLayout2.addView(localTextView3);
			layout.addView(localLinearLayout2);
			i += 1;
		}
	}

	/**
	 * Builds one labelled input row and returns it. The label is a separate TextView placed
	 * RIGHT_OF the input and then pulled back with a negative left margin, so it sits over the
	 * input's 60-unit left padding. The password row first gets a 3-unit top margin, which the
	 * compact case with recent accounts overwrites with 2.
	 */
	private RelativeLayout buildInputRow(String label, EditText inputView, TextView linkView) {
		RelativeLayout layout = createRelativeRow();
		if (label.equals("密码：")) {
			((LinearLayout.LayoutParams) layout
					.getLayoutParams()).setMargins(
					scaleToDensity(18), scaleToDensity(3),
					scaleToDensity(18), 0);
		}
		
		if (compactLayout) {
			if (hasRecentAccounts) {
				((LinearLayout.LayoutParams) layout
						.getLayoutParams()).setMargins(
						scaleToDensity(18), scaleToDensity(2),
						scaleToDensity(18), 0);
			}

			RelativeLayout.LayoutParams layer1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layer1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.addView(inputView, layer1);

			((EditText) inputView).setPadding(scaleToDensity(60), 0, 0, 0);

			TextView tipView = ViewFactory.createTextView(appContext, label,
                    Color.rgb(0x66, 0x66, 0x66), 16);

			RelativeLayout.LayoutParams layer2_view_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layer2_view_params.addRule(RelativeLayout.RIGHT_OF, ((EditText) inputView).getId());
			layer2_view_params.addRule(RelativeLayout.CENTER_VERTICAL);
			// With a full-width input the label's left edge lands 210 scaled units left of the
			// input's right edge.
			layer2_view_params.setMargins(-scaleToDensity(210), 0, 0, 0);
			layout.addView(tipView, layer2_view_params);
		} else {
			if (label.equals("账号：")) {
				layout.setPadding(0, scaleToDensity(5), 0, 0);
				// In the wide layout the account row drops its link, so only the password row
				// shows one, at the right edge.
				linkView = null;
			}
			
			RelativeLayout.LayoutParams layer1 = new RelativeLayout.LayoutParams(
					scaleToDensity(290), RelativeLayout.LayoutParams.WRAP_CONTENT);
			layer1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.addView(inputView, layer1);

			((EditText) inputView).setPadding(scaleToDensity(60), 0, 0, 0);

			TextView tipView = ViewFactory.createTextView(appContext, label,
                    Color.rgb(0x66, 0x66, 0x66), 16);

			RelativeLayout.LayoutParams layer2_view_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layer2_view_params.addRule(RelativeLayout.RIGHT_OF, ((EditText) inputView).getId());
			layer2_view_params.addRule(RelativeLayout.CENTER_VERTICAL);
			// The input is 290 wide, so -278 puts the label's left edge 12 units inside the
			// input's left edge, within its 60-unit padding.
			layer2_view_params.setMargins(-scaleToDensity(278), 0, 0, 0);
			layout.addView(tipView, layer2_view_params);

			if (linkView != null) {
				RelativeLayout.LayoutParams layer2_params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layer2_params.addRule(RelativeLayout.CENTER_VERTICAL);
				layer2_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layout.addView(linkView, layer2_params);
			}
		}
		return layout;
	}

	/**
	 * Only writes the given account text into the account field; it builds no layout and leaves
	 * the password untouched.
	 */
	public final void createLoadingLayout(String account) {
		if(accountInput!=null){
			accountInput.setText(account);
		}
	}

	/**
	 * Lengths are counted in chars: the account must be 3 to 12 and the password 6 to 12, e.g. a
	 * 2-char account or a 13-char password shows a toast and returns before anything reaches the
	 * callback.
	 */
	@Override
	public final void onClick(View view) {
		if ((accountInput == null) || (passwordInput == null)){
			return;
		}
		
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();

		if (account == null || account.length() < 3 || account.length() > 12) {
			Toast.makeText(appContext, "用户名为3~12个字符", Toast.LENGTH_SHORT).show();
			return;
		}

		if (password == null || password.length() < 6 || password.length() > 12) {
			Toast.makeText(appContext, "密码为6~12个字符", Toast.LENGTH_SHORT).show();
			return;
		}

		// Reached only when both checks pass: reports code 13 and shows the loading message before
		// the request is sent.
		callback.notifyLoginResult(13, null);

		showLoading("正在登录，请稍候");
		
		// The checkbox state and the typed account are stored in static AccountState fields so
		// they are already set when generalLogin is called.
		if (rememberBox.isChecked()) {
			AccountState.saveEnabled = true;
		} else {
			AccountState.saveEnabled = false;
		}
		
		AccountState.userName = account;
		callback.generalLogin(account, password);
		return;
	}
}
