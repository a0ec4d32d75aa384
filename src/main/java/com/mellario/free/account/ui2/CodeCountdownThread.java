/*
 * Runs the resend countdown for the SMS code on ForgotPasswordPage, using the static
 * ForgotPasswordPage.codeCountdown as the seconds left. It first posts message 2 to disable the
 * code button, then once a second posts message 3 with hint text for the page's messageText. When
 * the count runs out, it posts messages that re-enable the button and clear the text. Setting
 * stopRequested ends the loop without that reset, which lets a newer thread take over the count.
 */
package com.mellario.free.account.ui2;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 计时器线程
 */
final class CodeCountdownThread extends Thread {
    /** 设置是否请求停止 */
    boolean stopRequested;
    private ForgotPasswordPage page;

    CodeCountdownThread(ForgotPasswordPage forgotPasswordPage) {
        this.page = forgotPasswordPage;
    }

    @Override
    public final void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bgView", page.codeButton);
        params.put("bgName", "btn_code_u");
        params.put("enable", false);
        Message msg = page.messageHandler.obtainMessage(2);
        msg.obj = params;
        page.messageHandler.sendMessage(msg);

        while (true) {
            // The old value is tested before the decrement, so starting from 61 the first text
            // shows 60 and the last shows 00; when the count runs out the value is left at -1.
            if (ForgotPasswordPage.codeCountdown-- <= 0) {
                break;
            }
            if (this.stopRequested) {
                break;
            }

            Map<String, Object> params2 = new HashMap<String, Object>();

            String str = "验证码已发出";
            str += "<br/>";
            str += "请注意查收短信";

            if (page.compactLayout) {
                // In the compact layout the countdown follows the hint after a comma instead of on
                // a new line.
                str += "，";
            } else {
                str += "<br/>";
            }

            // Single digits are zero-padded, so 7 is shown as 07.
            if (ForgotPasswordPage.codeCountdown < 10) {
                str += "<font color=#FE7E13>0"
                        + ForgotPasswordPage.codeCountdown + "</font>";
            } else {
                str += "<font color=#FE7E13>"
                        + ForgotPasswordPage.codeCountdown + "</font>";
            }

            str += "秒后可再次获取";

            params2.put("bgView", page.messageText);
            params2.put("txt", str);

            // If the handler is gone, the thread ends here and the reset below is skipped.
            if (ForgotPasswordPage.messageHandler == null) {
                return;
            }

            msg = ForgotPasswordPage.messageHandler.obtainMessage(3);
            msg.obj = params2;
            ForgotPasswordPage.messageHandler.sendMessage(msg);

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // True only when the count ran out; a stop request leaves codeCountdown positive, so a new
        // thread can continue from it.
        if (ForgotPasswordPage.codeCountdown <= 0) {
            Map<String, Object> params3 = new HashMap<String, Object>();
            params3.put("bgView", page.codeButton);
            params3.put("bgName", "btn_code");
            params3.put("enable", true);

            msg = page.messageHandler.obtainMessage(2);
            msg.obj = params3;
            page.messageHandler.sendMessage(msg);

            params3 = new HashMap<String, Object>();
            params3.put("bgView", page.messageText);
            params3.put("txt", "");
            msg = page.messageHandler.obtainMessage(3);
            msg.obj = params3;
            page.messageHandler.sendMessage(msg);

            if (ForgotPasswordPage.countdownThread != null) {
                ForgotPasswordPage.countdownThread.stopRequested = true;
            }
        }
    }
}
