/*
 * Runs the forgot-password step: the user enters a phone number, requests an SMS code and submits
 * it with the next button, and both requests go through the LoginManager callback. The resend
 * countdown lives in the static codeCountdown and countdownThread, so it outlasts any one page
 * instance. The constructor stops an old thread and starts a new one if time remains, and update
 * restarts the countdown when notified with 200. Both inputs are mirrored into sessionManager
 * under id 0x1007, so their text is restored when the page is rebuilt.
 */
package com.mellario.free.account.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.Observable;

/**
 * 找回密码页面
 * 
 * @see AccountPanel
 */
@SuppressLint("HandlerLeak")
public final class ForgotPasswordPage extends BindPhoneView {
    /**
     * Seconds left before another code may be requested; CodeCountdownThread decrements it, and a
     * positive value at construction resumes the countdown.
     */
    static int codeCountdown;
    static CodeCountdownThread countdownThread;

    @Override
    public final void update(Observable observable, Object data) {
        // Null data gives null text, which Integer.parseInt rejects with a NumberFormatException.
        String text = data != null ? String.valueOf(data) : null;
        int opt = Integer.parseInt(text);
        if (opt == 200) {
            if (countdownThread != null) {
                countdownThread.stopRequested = true;
            }
            // 61 rather than 60 because the thread decrements before its first display, so the
            // user sees 60 first.
            ForgotPasswordPage.codeCountdown = 61;
            ForgotPasswordPage.countdownThread = new CodeCountdownThread(this);// 重新执行倒计时
            ForgotPasswordPage.countdownThread.start();
        }
    }

    /**
     * 创建找回密码页面
     */
    public ForgotPasswordPage(Context context, LoginManager lm,
            SwipeFlipperView swipe) {
        super(context, lm, false);
        this.setId(0x1007);
        controller = swipe;

        // 返回按钮，直接返回之前的页面
        leftButton = new Button(appContext);
        leftButton.setText("返回");
        leftButton.setOnClickListener(new ForgotPasswordBackListener(this));
        setupButtons(leftButton, "忘记密码", null);
        // 添加提示文本
        addHintText();
        // 添加输入表单(手机号+短信验证码)
        buildInputForm();

        if (ForgotPasswordPage.countdownThread != null) {
            ForgotPasswordPage.countdownThread.stopRequested = true;// 再一次触发的，上次的直接取消
        }
        // Resumes a countdown left by an earlier page instance; the new thread disables the code
        // button again before it continues counting.
        if (ForgotPasswordPage.codeCountdown > 0) {
            ForgotPasswordPage.countdownThread = new CodeCountdownThread(this);
            ForgotPasswordPage.countdownThread.start();
        }
        codeButton.setOnClickListener(this);
        bindButton.setText("下一步");
        bindButton.setOnClickListener(this);

        // 添加文本输入的缓存
        phoneInput.addTextChangedListener(sessionManager
                .createWatcher(
                        0x1007, 0));
        // The cached text is restored after the watcher is attached, so the restored value also
        // passes through the watcher.
        String cache1 = sessionManager.getEntry(
                0x1007, 0);
        if (cache1 != null) {
            phoneInput.setText(cache1);
        }

        codeInput.addTextChangedListener(sessionManager
                .createWatcher(
                        0x1007, 1));
        String cache2 = sessionManager.getEntry(
                0x1007, 1);
        if (cache2 != null) {
            codeInput.setText(cache2);
        }
    }

    /**
     * 添加了验证码和下一步的点击事件
     */
    @Override
    public final void onClick(View v) {
        if (v == codeButton) {
            String phone = phoneInput.getText().toString();
            // Input shorter than 11 characters is rejected before isValidPhoneNumber is consulted.
            if (phone != null && phone.length() >= 11 && isValidPhoneNumber(phone)) {
                // 获取验证码
                callback.notifyLoginResult(71, null);
                showLoading("正在获取，请稍候");
                callback.requestCode(this,
                        2,
                        phone);
            } else {
                Toast.makeText(appContext, "请输入正确的手机号码",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == bindButton) {// 下一步
            String phone = phoneInput.getText().toString();
            if (phone != null && phone.length() >= 11 && isValidPhoneNumber(phone)) {
                String code = codeInput.getText().toString();
                // The code must be exactly three characters; the phone number is checked again
                // because it may have been edited after the code was sent.
                if (code != null && code.length() == 3) {
                    callback.notifyLoginResult(72, null);
                    showLoading("正在验证，请稍候");
                    callback.requestCheckCode(2,
                            phone, code);
                } else {
                    Toast.makeText(appContext, "验证码为3位", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(appContext, "请输入正确的手机号码",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
