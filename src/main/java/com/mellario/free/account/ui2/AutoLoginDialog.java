/*
 * Shows a non-cancelable full-screen dialog that counts down and then logs in automatically. It
 * uses the account cached in AccountState, or else the first history account from LoginManager.
 * The constructor builds the views and starts a thread (run) that posts a countdown message each
 * second; handleMessage processes those messages on the handler's thread. At zero, handleMessage
 * swaps the body for a loading view, starts a FrameTicker to animate the status dots and issues
 * the login. The switch-account button sets cancelled, which blocks the login at zero; dismiss
 * sets dismissed, which ends the FrameTicker loop.
 */
package com.mellario.free.account.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.util.ImageLoader;
import com.mellario.free.account.core.Logger;
import com.mellario.free.account.util.ViewFactory;

public final class AutoLoginDialog extends Dialog implements Handler.Callback, View.OnClickListener,
        Runnable {
    private Context context;
    /**
     * 倒计时的秒数
     */
    private int countdown = 2;
    private TextView titleText;
    /**
     * 切换账号按钮
     */
    private Button switchButton;
    private ImageView loadingView;
    private int margin;
    private int dialogWidth;
    private int dialogHeight;
    private LinearLayout bodyLayout;
    private TextView statusText;
    /**
     * Set by the switch-account button and read only when the countdown reaches zero, so a tap
     * before then prevents the login.
     */
    private boolean cancelled;
    /**
     * FrameTicker reads this from its own thread as its stop condition; dismiss sets it, and the
     * switch to the login view clears it.
     */
    boolean dismissed;
    /**
     * 背景版的头部标题栏
     */
    private RelativeLayout titleBar;
    private LoginManager manager;
    /**
     * Both the countdown thread and FrameTicker post through this handler, so all view changes
     * happen in handleMessage on the thread that built the dialog.
     */
    Handler handler;

    public AutoLoginDialog(Context c, LoginManager cabinet) {
        super(c);
        this.manager = cabinet;
        // A transparent ColorDrawable replaces the default window background, so only the cake
        // layout's own background is drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable());
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除对话框标题栏
        this.setCancelable(false); // 不可取消
        // The window fills the screen and the dialog body is centred within it.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        context = getContext();
        margin = toPixels(15); // 窗口偏移

        dialogWidth = toPixels(320); // 横向宽度
        dialogHeight = toPixels(170); // 窗口高度

        LinearLayout cake = new LinearLayout(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        // The outer cake layout shows the loaded background image in the 15dp margin around the
        // white 320 by 170dp dialog body.
        cake.setBackgroundDrawable(ImageLoader.loadDrawable(
                "background"));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        p.setMargins(margin, margin, margin, margin);
        cake.addView(layout, p);

        LinearLayout dialogBody = new LinearLayout(context);
        dialogBody.setBackgroundColor(Color.WHITE);
        dialogBody.setOrientation(LinearLayout.VERTICAL);
        layout.addView(dialogBody, new LinearLayout.LayoutParams(dialogWidth,
                dialogHeight));

        // 窗口头部
        titleBar = new RelativeLayout(context);

        // 使用背景画
        Bitmap bp = ImageLoader.loadBitmap(context,
                "title_bg");
        titleBar.setBackgroundDrawable(new BitmapDrawable(bp));

        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                toPixels(36));
        dialogBody.addView(titleBar, pa);

        bodyLayout = new LinearLayout(context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        dialogBody.addView(bodyLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        titleText = new TextView(context);
        titleText.setText("自动登陆");
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
        p2.setMargins(0, toPixels(8), 0, 0);
        titleBar.addView(titleText, p2);

        LinearLayout center = new LinearLayout(context);// 中间层，嵌套的
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        center.setBackgroundColor(Color.WHITE);

        String name = null;

        // When no account is cached, the first history entry supplies the greeting name, so at
        // least one history account is required; handleMessage makes the same choice later for the
        // login.
        if (AccountState.currentAccount != null) {
            name = AccountState.currentAccount.getUserName();
        } else {
            name = ((AccountInfo) cabinet.getHistoryAccounts().get(0))
                    .getUserName();
        }

        LinearLayout.LayoutParams p22 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p22.setMargins(0, toPixels(8), 0, 0);
        center.addView(
                ViewFactory.createTextView(context, name + ",欢迎回来！", Color.GRAY,
                        14), p22);

        // Negative top and bottom margins of 10dp pull the spinner closer to the greeting above
        // and the button below.
        loadingView = addLoadingView(center, -toPixels(10), -toPixels(10));

        switchButton = ViewFactory.createButton(context, "切换账号", Color.WHITE,
                16, "security_btn");
        switchButton.setGravity(Gravity.CENTER);
        switchButton.setOnClickListener(this);
        center.addView(switchButton, new LinearLayout.LayoutParams(
                toPixels(100), toPixels(38)));

        bodyLayout.addView(center, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        this.setContentView(cake);
        // The handler must be assigned before the countdown thread starts, because run uses it on
        // its first iteration.
        handler = new Handler(this);
        new Thread(this).start();
    }

    /**
     * 根据像素密度将DIP转成像素
     */
    private int toPixels(int dip) {
        return ViewFactory.dpToPx(context, dip);
    }

    /**
     * 添加等待的旋转图标
     */
    private ImageView addLoadingView(LinearLayout containter, int topMargin,
            int bottomMargin) {
        View view = new ImageView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                toPixels(80), toPixels(80));
        p.setMargins(0, topMargin, 0, bottomMargin);
        AnimationDrawable aniData = new AnimationDrawable();
        // Six frames play images 1, 2, 3, 3, 2, 1 (i below 3 gives i+1, otherwise 6-i), so the
        // fish animates forward and then back. At 200 ms per frame one cycle takes 1.2 s, and it
        // repeats.
        for (int i = 0; i < 6; i++) {
            BitmapDrawable bd = new BitmapDrawable(ImageLoader.loadBitmap(
                    context, "ani_fish_"
                            + (i < 3 ? i + 1 : (6 - i))));
            aniData.addFrame(bd, 200); // 每个画面显示的时间间隔
        }
        aniData.setOneShot(false);// 是否只被执行一次
        view.setBackgroundDrawable(aniData);
        containter.addView(view, p);
        return (ImageView) view;
    }

    /**
     * One-second pause shared by the countdown thread and FrameTicker; an interrupt is printed and
     * ends the pause early.
     */
    static void sleepSecond() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 重写对话框的销毁的方法，增加了状态的保存
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        // Set after super.dismiss so that FrameTicker stops posting animation messages at its next
        // check.
        this.dismissed = true;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int arg = msg.arg1;
        switch (msg.what) {
        case 1:
            // show title
            if (arg == 2) {
                ((AnimationDrawable) loadingView.getBackground()).start();
            }
            if (titleText != null) {
                titleText.setText("还有" + arg + "秒开始执行自动登录");
            }
            // Auto login fires only on the last countdown message, and only if the user has not
            // cancelled.
            if (!cancelled && arg == 0) {
                // FrameTicker loops while this is false, so it is cleared before the ticker is
                // started below.
                this.dismissed = false;
                // The greeting, spinner and switch button are removed and replaced by a loading
                // panel, and loadingView is reassigned to the new panel's spinner.
                bodyLayout.removeAllViews();
                // center waiting,自动登录中...
                LinearLayout loadingl = new LinearLayout(context);
                loadingl.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                loadingl.setOrientation(LinearLayout.VERTICAL);
                loadingl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                loadingl.setBackgroundColor(Color.BLACK);
                // Alpha 220 out of 255 leaves the black panel slightly see-through.
                loadingl.getBackground().setAlpha(220);

                loadingView = addLoadingView(loadingl, toPixels(10),
                        -toPixels(5));
                LinearLayout nest = new LinearLayout(context);
                nest.setPadding(toPixels(120), 0, 0, 0);
                loadingl.addView(nest, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                statusText = ViewFactory.createTextView(context, "自动登录中", Color.WHITE, 14);
                statusText.setGravity(Gravity.LEFT);
                nest.addView(statusText);

                bodyLayout.addView(loadingl);
                titleText.setText("自动登录中");
                ((AnimationDrawable) loadingView.getBackground()).start();

                final Thread animateThread = new FrameTicker(this);
                animateThread.start();
                // if a cached account exists, login without checking the network
                if (AccountState.currentAccount != null) {
                    Logger.log(this,
                            "the cache exist account records,login without connect network");
                    AccountState.needCheckNetwork = false;
                    manager.notifyLoginResult(0,
                            AccountState.currentAccount);
                    return false;
                }
                AccountState.loggingIn = true;
                // Otherwise the first history account is used, the same one whose name the
                // greeting showed.
                AccountInfo ai = (AccountInfo) manager.getHistoryAccounts().get(0);
                AccountState.userName = ai.getUserName();
                Logger.log(this, "history login,the account is " + ai);
                manager.loginWithHistory(ai);
            }
            break;
        // The dot count is the tick modulo 4, so ticks 1, 2, 3, 4 and 5 show one, two, three, zero
        // and one dots. statusText is set because FrameTicker is only started after it is created.
        case 2:
            String ptime = "";
            for (int i = 0; i < arg % 4; i++) {
                ptime += "·";
            }
            statusText.setText("自动登录中" + ptime);
            break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 按钮点击
     */
    @Override
    public final void onClick(View v) {
        // Set before dismissing, so a countdown message that is still queued does not start the
        // login.
        cancelled = true;
        Logger.log(this, "auto login was cancelled,show login ui");
        manager.showCommonView();
        this.dismiss();
    }

    /**
     * 线程的执行体,用来处理倒计时
     */
    @Override
    public final void run() {
        // Posts 2, 1 and 0 with a one-second pause after each, so the login is triggered about two
        // seconds after the dialog is built; the loop ends when countdown reaches -1.
        while (countdown >= 0) {
            Message msg = handler.obtainMessage(1);// 倒计时
            msg.arg1 = countdown;
            handler.sendMessage(msg);
            sleepSecond(); // per second
            --countdown;
        }
    }
}
