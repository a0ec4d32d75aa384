/*
 * Builds the panel that lists previously used accounts as tappable avatar tiles. It has close and
 * register buttons in the header, a hint above the tiles and a swipe hint below them. The
 * constructor adds the rows from top to bottom. Each tile, button and hint gets its own listener
 * class, which reaches back through this page's callback or the shared SwipeFlipperView. The
 * flipper passed in is kept in controller so those listeners can switch pages.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.List;

/**
 * 用来显示已存在的账号
 */
public final class AccountHistoryPage extends AccountPanel {
	/**
	 * Page switcher shared with the listeners; HistoryRegisterClickListener and
	 * SwitchAccountClickListener use it to move to other pages.
	 */
	SwipeFlipperView controller;
    /** 关闭按钮 */
    private Button closeButton;
    /** 注册按钮 */
    private Button registerButton;
    private TextView otherAccountHint;

    public AccountHistoryPage(Context context, LoginManager cabinet,
            List<AccountInfo> historyAccounts, SwipeFlipperView swipe) {
        super(context, cabinet, false);
        // 0x1001 identifies this page, and HistoryRegisterClickListener stores the same value in
        // RegisterView.currentStep to mark where registration was entered from.
        this.setId(0x1001); // ID
        this.controller = swipe;

        // 关闭按钮、注册按钮
        this.compactLayout = false;
        closeButton = new Button(appContext);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new HistoryCloseClickListener(this));
        registerButton = new Button(appContext);
        registerButton.setText("注册");
        registerButton.setOnClickListener(new HistoryRegisterClickListener(this));
        setupButtons(closeButton, "登录云帆通行证", registerButton);

        // part1 提示文本
        if (!this.compactLayout) {
            RelativeLayout rl = createRelativeRow();
            TextView hintText = ViewFactory.createTextView(appContext,
                    "您登录过以下账号，可以直接点击登录。", Color.BLACK, 12);
            RelativeLayout.LayoutParams frp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            frp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addView(hintText, frp);
        }

        // part2
        addAccountItems(historyAccounts);

        // part3
        if (!this.compactLayout) {
            RelativeLayout rl = createRelativeRow();
            otherAccountHint = ViewFactory.createTextView(appContext, "使用其他账号登录，请向左滑>>",
                    Color.GRAY, 12);
            RelativeLayout.LayoutParams frp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            frp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(otherAccountHint, frp);
            // Tapping the hint does the same as swiping: the shared flipper moves to its next
            // page.
            otherAccountHint.setOnClickListener(new SwitchAccountClickListener(
                    this.controller));
        }
    }

    /**
     * 显示已经存在的账号
     */
    private void addAccountItems(List<AccountInfo> list) {
        if (!this.compactLayout) {
            LinearLayout items = createLinearRow();// 线性布局,排版
            items.setPadding(scaleToDensity(10), // 左
                    scaleToDensity(10), // 上
                    scaleToDensity(10), // 右
                    scaleToDensity(10)); // 下

            // One vertical tile per account, in list order; an empty list leaves the row with
            // nothing but its 10dp padding.
            for (AccountInfo ai : list) {
                String name = ai.getUserName();

                LinearLayout layout = new LinearLayout(appContext);
                layout.setPadding(scaleToDensity(5), scaleToDensity(5),
                        scaleToDensity(20), scaleToDensity(5));
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout li = new LinearLayout(appContext);

                ImageView iv = new ImageView(appContext);
                // The avatar bitmap is produced by ViewFactory from the user name, not loaded per
                // account.
                iv.setBackgroundDrawable(new BitmapDrawable(ViewFactory.createAvatar(
                        appContext, name)));

                li.addView(iv, new LinearLayout.LayoutParams(scaleToDensity(60),
                        scaleToDensity(60)));
                layout.addView(li);

                // Only the avatar container gets the click listener, so tapping the name text
                // below it does not start a login.
                li.setOnClickListener(new AccountItemClickListener(this, ai));

                // Names longer than nine characters are cut to their first eight plus an ellipsis,
                // so a ten-character name like abcdefghij shows as abcdefgh…, while a
                // nine-character name is shown whole.
                if (name.length() > 9) {
                    name = name.substring(0, 8) + "…";
                }

                TextView tv = ViewFactory.createTextView(appContext, name, Color.BLACK,
                        10);
                tv.setPadding(0, scaleToDensity(5), 0, scaleToDensity(5));
                layout.addView(tv);

                items.addView(layout);
            }
        }
    }
}
