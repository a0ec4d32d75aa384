/*
 * Builds the panel that lists other login providers as tappable icons. The constructor sets view
 * id 4099 and installs a title bar with back and register buttons through setupButtons. It adds
 * caption rows according to compactLayout and then calls buildAccountList, which lays out one item
 * per provider through buildAccountItem. Each item's icon gets an OtherLoginIconClickListener, and
 * these listeners reach back into this view for the shared controller and callback.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.free.account.FreeAccount;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.List;
import android.view.Gravity;

/**
 * OtherLoginView
 * 
 * 第三方登陆/其他方式登陆入口
 * 
 */
public final class OtherLoginView extends AccountPanel {

	/**
	 * Package-visible so BackClickListener and OtherRegisterClickListener can change pages on it.
	 */
	SwipeFlipperView controller;
	private Button backButton;
	private Button registerButton;

	public OtherLoginView(Context context, LoginManager loginManager,
			List<FreeAccount.OtherAccountLogin> loginList, SwipeFlipperView controller) {
		super(context, loginManager, false);
		this.setId(4099);
		this.controller = controller;

		backButton = new Button(this.appContext);
		this.backButton.setText("返回");
		this.backButton.setOnClickListener(new BackClickListener(this));

		this.registerButton = new Button(this.appContext);
		this.registerButton.setText("注册");
		this.registerButton.setOnClickListener(new OtherRegisterClickListener(this));

		setupButtons(this.backButton, "请选择", this.registerButton);

		RelativeLayout localRelativeLayout4;
		TextView localTextView1;
		RelativeLayout.LayoutParams localLayoutParams1;
		// Compact layout gets two short caption rows; the wide layout gets one longer sentence row
		// with 5-unit vertical padding.
		if (compactLayout) {
			RelativeLayout localRelativeLayout2 = createRelativeRow();
			localRelativeLayout2.setPadding(0, 0, 0, scaleToDensity(10));
			localTextView1 = ViewFactory.createTextView(this.appContext, "<<其他账号登录",
					Color.GRAY, 12);
			localLayoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			localRelativeLayout2.addView(localTextView1,
					localLayoutParams1);
			RelativeLayout localRelativeLayout3 = createRelativeRow();
			TextView localTextView2 = ViewFactory.createTextView(this.appContext,
					"可以使用以下或者平台进行登录", Color.BLACK, 12);
			RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			localRelativeLayout3.addView(localTextView2, localLayoutParams2);
		}else{
			localRelativeLayout4 = createRelativeRow();
			localRelativeLayout4.setPadding(0, scaleToDensity(5),
					0, scaleToDensity(5));
			localTextView1 = ViewFactory.createTextView(this.appContext,
					"如果您有以下平台的账号，可以直接登录。", Color.BLACK, 12);
			localLayoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			localRelativeLayout4.addView(localTextView1, localLayoutParams1);
		}
		
		// Runs last, so the provider rows are created after the title and caption rows.
		this.buildAccountList(loginList);
	}

	/**
	 * Returns a vertical column that holds a 60x60 scaled icon inside a translucent grey box
	 * (alpha 100 of 255) with a caption below it; the column is not attached here, and the caller
	 * adds it to a row.
	 */
	private LinearLayout buildAccountItem(FreeAccount.OtherAccountLogin accountLogin) {
		LinearLayout localLinearLayout2 = new LinearLayout(this.appContext);
		localLinearLayout2.setPadding(scaleToDensity(5),
				scaleToDensity(5), scaleToDensity(20),
				scaleToDensity(5));
		localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout2.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout localLinearLayout3 = new LinearLayout(this.appContext);
		localLinearLayout3
				.setBackgroundColor(Color.argb(100, 231, 227, 227));
		ImageView localImageView = new ImageView(this.appContext);
		localImageView.setBackgroundDrawable(new BitmapDrawable(accountLogin
				.getIconBitmap()));
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				scaleToDensity(60), scaleToDensity(60));
		localLinearLayout3.addView(localImageView, localLayoutParams2);
		localLinearLayout2.addView(localLinearLayout3);
		// The click target is the box around the icon, not the whole column, so tapping the
		// caption text does not start a login.
		localLinearLayout3
				.setOnClickListener(new OtherLoginIconClickListener(this,
						accountLogin));
        String str = "CP方登录";
        try {
            // The name comes from an optional getName method found by reflection; if that method
            // is missing, returns null or a non-String, or throws, the default caption stays.
            if (accountLogin.getClass().getMethods().length > 2) {
                String name = (String) accountLogin.getClass().getMethod("getName").invoke(accountLogin);
                if (name != null)
                    str = name;
            }
        } catch (Exception ignore) {
            // 取名失败时使用默认名称
        }

		// Captions longer than 9 characters keep their first 8 plus "…", so a 12-character name
		// shows 8 characters and the ellipsis, while a name of exactly 9 characters is kept whole.
		if (str.length() > 9) {
			str = str.substring(0, 8) + "…";
		}
		TextView localTextView = ViewFactory.createTextView(this.appContext, str,
				Color.rgb(102, 102, 102), 10);
		localTextView
				.setPadding(0, scaleToDensity(5), 0, scaleToDensity(5));
		localLinearLayout2.addView(localTextView);
		return localLinearLayout2;
	}

	/**
	 * Lays the providers out in rows, two per row in compact layout and four per row otherwise; an
	 * empty list creates no rows.
	 */
	private void buildAccountList(List<FreeAccount.OtherAccountLogin> loginList) {
		LinearLayout localLinearLayout1 = null;
		RelativeLayout localRelativeLayout1 = null;
		if (compactLayout) {
			// 每行两个:偶数项新起一行靠左,奇数项靠右
			for (int i = 0; i < loginList.size(); i++) {
				FreeAccount.OtherAccountLogin localAccountLogin2 = loginList
						.get(i);
				// An even index opens a new row with its item aligned left, and the next odd index
				// reuses that row aligned right, so 5 providers give rows [0,1], [2,3] and [4].
				if ((i & 0x1) == 0) {
					localRelativeLayout1 = createRelativeRow();
					localRelativeLayout1.setPadding(scaleToDensity(10),
							scaleToDensity(10), scaleToDensity(10),
							scaleToDensity(10));
					RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					localRelativeLayout1.addView(
							buildAccountItem(localAccountLogin2),
							localLayoutParams2);
				} else {
					RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					localLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					localRelativeLayout1.addView(
							buildAccountItem(localAccountLogin2),
							localLayoutParams3);
				}
			}
			return;
		}
		for (int j = 0; j < loginList.size(); j++) {
			FreeAccount.OtherAccountLogin localAccountLogin1 = loginList
					.get(j);
			// Every fourth index starts a new linear row and later items append to it in order,
			// e.g. 6 providers give [0..3] and [4,5]; because index 0 always opens a row, no
			// append ever runs before one exists.
			if (j % 4 == 0) {
				localLinearLayout1 = createLinearRow();
				localLinearLayout1.setPadding(
						scaleToDensity(10), scaleToDensity(10),
						scaleToDensity(10), scaleToDensity(10));
			}
			localLinearLayout1.addView(buildAccountItem(localAccountLogin1));
		}
		return;
	}
}
