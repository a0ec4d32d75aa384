/*
 * Builds an account-security page with two parts: a header that greets the current user and shows
 * a security rating, and three rows for phone binding, payment password and email binding, each
 * with a status icon, coloured text and a button on the right. The constructor reads
 * AccountState.currentAccount once and scores it, then calls buildHeader and buildSecurityRow, so
 * the page shows the account as it was at construction time. Clicks on the phone and payment
 * buttons go to onClick, which reports a code through the inherited callback and asks the
 * SwipeFlipperView controller to change page. The close button is wired to CloseButtonListener.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.AccountStore;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.util.ImageLoader;
import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.widget.SwipeFlipperView;

public final class AccountSecurityView extends AccountPanel implements
		View.OnClickListener {

	private Button mobileButton;
	private Button paymentButton;
	private Button emailButton;
	/**
	 * Score from 0 to 3, one point each for a non-null nickname, a non-null mobile value and
	 * account type 1; it indexes securityLevels and sets how many header bars are lit.
	 */
	private int securityLevel;
	/**
	 * Four rating labels, one per possible securityLevel value 0 to 3, so the index never runs
	 * past the array.
	 */
	private String[] securityLevels;
	private SwipeFlipperView controller;
	private AccountStore accountInfo;
	private TextView greetingView;

	public AccountSecurityView(Context context,
			LoginManager loginManager, SwipeFlipperView controller) {
		super(context, loginManager, false);
		this.securityLevels = new String[] { "低", "良", "良好", "优" };
		setId(8193);
		this.controller = controller;
		this.accountInfo = AccountState.currentAccount;
		// Scoring must finish before buildHeader runs, because the header reads securityLevel for
		// its label and bars.
		if (this.accountInfo.getNickname() != null)
			++this.securityLevel;
		if (this.accountInfo.getMobile() != null)
			++this.securityLevel;
		if (this.accountInfo.getType() == 1)
			++this.securityLevel;
		this.leftButton = new Button(appContext);
		this.leftButton.setText("关闭");
		this.leftButton.setOnClickListener(new CloseButtonListener(this));
		setupButtons(this.leftButton, "冒泡账户安全", null);
		buildHeader();
		// Card sizes are 240x180 with 60-pixel rows in compact layout and 386x130 with 40-pixel
		// rows otherwise, all passed through scaleToDensity.
		int imgWidth = scaleToDensity(240);
		int imgHeight = scaleToDensity(180);
		int imgBgHeight = scaleToDensity(60);
		if (!this.compactLayout) {
			imgWidth = scaleToDensity(386);
			imgHeight = scaleToDensity(130);
			imgBgHeight = scaleToDensity(40);
		}
		LinearLayout cotent = addLinearRow(scaleToDensity(10),
				scaleToDensity(5), scaleToDensity(10), 0);
		cotent.setOrientation(LinearLayout.VERTICAL);
		// 圆角
		Bitmap cotentBg = ViewFactory.createRoundedBitmap(appContext,
				imgWidth, imgHeight, 8F);
		cotent.setBackgroundDrawable(new BitmapDrawable(cotentBg));
		// 绑定手机
		String mobile = this.accountInfo.getNickname();
		boolean isBinding = true;
		String mobileButtonText = "冒泡账户绑定到手机";
		if (mobile != null) {
			// Compact layout puts the value on a second, indented line under an underlined label;
			// buildSecurityRow renders this markup with Html.fromHtml.
			if (this.compactLayout)
				mobileButtonText = "<u>已绑定到手机:</u><br>" + "　" + mobile;
			else
				mobileButtonText = "已绑定到手机: " + mobile;
		}
		// Each button field is assigned before its buildSecurityRow call, because that method
		// compares the button against paymentButton and emailButton to choose text and styling.
		mobileButton = new Button(appContext);
		cotent.addView(buildSecurityRow(mobileButtonText, 55, mobile != null,
				mobileButton), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						imgBgHeight));
		// A rounded spacer view separates consecutive rows.
		View view;
		view = ViewFactory.createRoundedView(appContext, imgWidth,
				new float[] { scaleToDensity(10), scaleToDensity(3),
						scaleToDensity(10), scaleToDensity(3) });
		cotent.addView(view);
		// 支付密码
		paymentButton = new Button(appContext);
		// isBinding is reused here: it stays true only when the account type is 1, which shows the
		// payment password as set.
		if (this.accountInfo.getType() != 1)
			isBinding = false;
		cotent.addView(buildSecurityRow("资金账户支付密码", 56, isBinding,
				paymentButton), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						imgBgHeight));
		view = ViewFactory.createRoundedView(appContext, imgWidth,
				new float[] { scaleToDensity(10), scaleToDensity(3),
						scaleToDensity(10), scaleToDensity(3) });
		cotent.addView(view);
		// 绑定邮箱
		String unbindText = "冒泡账户绑定到邮箱";
		// The email row is driven by getMobile(), and its value is masked before display.
		String mailString = this.accountInfo.getMobile();
		if (mailString != null) {
			String replace = "**";
			String mail[] = mailString.split("@");
			if (mail[0].length() > 8)
				mail[0] = mail[0].substring(0, 6) + replace;
			if (mail[1].length() > 8)
				mail[1] = mail[1].substring(0, 6) + replace;
			mailString = mail[0] + "@" + mail[1];
			if (this.compactLayout)
				unbindText = "<u>已绑定到邮箱:</u><br>" + "　" + mailString;
			else
				unbindText = "已绑定到邮箱: " + mailString;
		}
		emailButton = new Button(appContext);
		cotent.addView(buildSecurityRow(unbindText, 57,
				this.accountInfo.getMobile() != null, emailButton),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgBgHeight));
		// Only the phone and payment buttons get this listener; the email button has no click
		// handler here.
		mobileButton.setOnClickListener(this);
		paymentButton.setOnClickListener(this);
	}

	/**
	 * Builds one row with three parts: a 30x30 status icon aligned left (check image when bound,
	 * question image otherwise), the text placed to the right of the icon through imgId, and the
	 * button aligned right. A bound row disables its button and labels it as already set or bound,
	 * while an unbound row gets a press-state background.
	 */
	private RelativeLayout buildSecurityRow(String unbindText, int imgId,
			boolean isBinding, Button button) {
		RelativeLayout pageLayout = new RelativeLayout(appContext);
		if (this.compactLayout) {
			pageLayout.setPadding(scaleToDensity(2), 0, scaleToDensity(5), 0);
			pageLayout.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			pageLayout.setPadding(scaleToDensity(5), 0, scaleToDensity(10), 0);
			pageLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
		ImageView imgView = new ImageView(appContext);
		imgView.setId(imgId);
		if (isBinding) {
			imgView.setBackgroundDrawable(new BitmapDrawable(
					ImageLoader.loadBitmap(appContext, "icon_right")));
		} else {
			imgView.setBackgroundDrawable(new BitmapDrawable(
					ImageLoader.loadBitmap(appContext, "icon_que")));
		}
		RelativeLayout.LayoutParams laparams = new RelativeLayout.LayoutParams(
				scaleToDensity(30), scaleToDensity(30));
		laparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pageLayout.addView(imgView, laparams);
		// 绑定后字体颜色
		int fontColorAfterBind;
		// Text is green when bound and orange when not; the email row is always grey, whatever its
		// state.
		if (isBinding) {
			fontColorAfterBind = Color.rgb(155, 207, 7);
		} else {
			fontColorAfterBind = Color.rgb(254, 126, 19);
		}
		if (button == emailButton)
			fontColorAfterBind = Color.rgb(102, 102, 102);
		TextView infoText = ViewFactory.createTextView(appContext, "",
				fontColorAfterBind, 14);
		infoText.setText(Html.fromHtml(unbindText));
		if (this.compactLayout)
			infoText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		laparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				this.compactLayout ? scaleToDensity(40) : scaleToDensity(30));
		laparams.addRule(RelativeLayout.RIGHT_OF, imgView.getId());
		pageLayout.addView(infoText, laparams);
		// 已绑定则禁用按钮
		if (isBinding)
			button.setEnabled(false);

		// The payment row uses "set" wording, and the other rows use "bind" wording.
		if (button == paymentButton) {
			if (isBinding) {
				button.setText("已设置");
			} else {
				button.setText("设　置");
			}
		} else {
			if (isBinding) {
				button.setText("已绑定");
			} else {
				button.setText("绑　定");
			}
		}
		button.setTextColor(Color.WHITE);
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.CENTER);
		// Unbound buttons get a PressStateDrawable, which also loads security_btn_.png for the
		// pressed state.
		if (isBinding) {
			button.setBackgroundDrawable(new BitmapDrawable(ImageLoader
					.loadBitmap(appContext, "security_btn_u")));
		} else {
			button.setBackgroundDrawable(new PressStateDrawable(
					"security_btn.png"));
		}
		// The email button always ends up with the static background, overriding the choice above.
		if (button == emailButton) {
			button.setBackgroundDrawable(new BitmapDrawable(ImageLoader
					.loadBitmap(appContext, "security_btn_u")));
		}
		laparams = new RelativeLayout.LayoutParams(
				scaleToDensity(this.compactLayout ? 58 : 70),
				scaleToDensity(this.compactLayout ? 32 : 28));
		laparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pageLayout.addView(button, laparams);
		return pageLayout;
	}

	/**
	 * Adds the header in one of two arrangements. In compact layout it stacks the greeting, the
	 * rating label with its bars, and the prompt vertically; otherwise the greeting and prompt sit
	 * on the left and the rating label with bars sits on the right. Both branches read
	 * securityLevel, so the constructor must have scored the account first.
	 */
	private void buildHeader() {
		if (this.compactLayout) {
			LinearLayout relative = addLinearRow(scaleToDensity(10),
					scaleToDensity(8), scaleToDensity(10), 0);
			relative.setPadding(0, 0, 0, scaleToDensity(5));
			relative.setOrientation(LinearLayout.VERTICAL);
			this.greetingView = ViewFactory.createTextView(appContext,
					AccountState.currentAccount.getUserName() + "，您好！", -16777216,
					15);
			this.greetingView.setGravity(Gravity.LEFT);
			relative.addView(this.greetingView);
			LinearLayout descLayout = new LinearLayout(appContext);
			descLayout.setOrientation(LinearLayout.VERTICAL);
			descLayout.setPadding(scaleToDensity(10), scaleToDensity(2), 0,
					scaleToDensity(2));
			relative.addView(descLayout);
			TextView safeLevelText = ViewFactory.createTextView(appContext,
					"账户安全级别：" + this.securityLevels[this.securityLevel],
					Color.rgb(254, 126, 19), 14);

			safeLevelText.setGravity(Gravity.LEFT);
			descLayout.addView(safeLevelText);
			LinearLayout layout = new LinearLayout(appContext);
			// Three bars are drawn; bar i is lit when i <= (securityLevel + 1) / 2. Level 0 lights
			// 1 bar, levels 1 and 2 light 2, and level 3 lights all 3.
			for (int i = 0; i < 3; i++) {
				ImageView imageView = new ImageView(appContext);
				Bitmap bitmap = ImageLoader.loadBitmap(appContext,
						i <= (this.securityLevel + 1) / 2 ? "rec_bright"
								: "rec_dark");
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						scaleToDensity(44), scaleToDensity(6));
				iconParams.setMargins(0, scaleToDensity(5),
						scaleToDensity(5), scaleToDensity(5));
				layout.addView(imageView, iconParams);
			}
			descLayout.addView(layout);
			TextView textView = ViewFactory.createTextView(appContext,
					"请提升您的账户安全级别", Color.rgb(102, 102, 102), 14);
			textView.setGravity(Gravity.LEFT);
			relative.addView(textView);
		} else {
			RelativeLayout relative = addRelativeRow(scaleToDensity(10),
					scaleToDensity(6), scaleToDensity(10), 0);
			LinearLayout descLayout = new LinearLayout(appContext);
			descLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relative.addView(descLayout, layoutParams);
			this.greetingView = ViewFactory.createTextView(appContext,
					AccountState.currentAccount.getUserName() + "，您好！", -16777216,
					15);
			this.greetingView.setGravity(Gravity.LEFT);
			descLayout.addView(this.greetingView);
			TextView textView = ViewFactory.createTextView(appContext,
					"请提升您的账户安全级别", Color.rgb(102, 102, 102), 14);
			textView.setGravity(Gravity.LEFT);
			descLayout.addView(textView);
			LinearLayout levelLayout = new LinearLayout(appContext);
			levelLayout.setOrientation(LinearLayout.VERTICAL);
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relative.addView(levelLayout, layoutParams);
			TextView safeLevelText = ViewFactory.createTextView(appContext,
					"账户安全级别：" + this.securityLevels[this.securityLevel],
					Color.rgb(254, 126, 19), 14);
			safeLevelText.setGravity(Gravity.LEFT);
			levelLayout.addView(safeLevelText);
			LinearLayout iconLayout = new LinearLayout(appContext);
			// Same lighting rule as the compact branch.
			for (int i = 0; i < 3; i++) {
				ImageView recIcon = new ImageView(appContext);
				Bitmap bitmap = ImageLoader.loadBitmap(appContext,
						i <= (this.securityLevel + 1) / 2 ? "rec_bright"
								: "rec_dark");
				recIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						scaleToDensity(44), scaleToDensity(6));
				iconParams.setMargins(0, scaleToDensity(5),
						scaleToDensity(5), scaleToDensity(5));
				iconLayout.addView(recIcon, iconParams);
			}
			levelLayout.addView(iconLayout);
		}
	}

	/**
	 * Sets the slide-left animation before any page change. For the phone button it reports 101
	 * and calls onPageChanged with 8197; for the payment button it reports 102 and calls
	 * onPageChanged with 8194. Any other view only sets the animation.
	 */
	public final void onClick(View v) {
		controller.setSlideLeftAnimation();
		if (v == mobileButton) {
			callback.notifyLoginResult(101, null);
			controller.onPageChanged(8197);
		}
		if (v == paymentButton) {
			callback.notifyLoginResult(102, null);
			controller.onPageChanged(8194);
		}
	}
}
