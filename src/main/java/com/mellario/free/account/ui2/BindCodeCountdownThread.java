/*
 * Runs the resend countdown for the phone binding page on its own thread, sending each view change
 * as a Message whose obj is a key map to BindPhoneView's shared handler. It disables the code
 * button, then once a second shows the seconds left from the shared static counter until the
 * counter runs out or cancelled is set. Finally it restores the button and clears the text.
 */
package com.mellario.free.account.ui2;

import android.os.Message;

import java.util.HashMap;

final class BindCodeCountdownThread extends Thread {

    private BindPhoneView owner;
    /**
     * Set by BindPhoneView before it starts a replacement thread and checked once per tick, so a
     * stopped thread ends within about a second.
     */
    boolean cancelled;

    BindCodeCountdownThread(BindPhoneView host) {
        owner = host;
    }

    @Override
    public final void run() {
        HashMap params = new HashMap();
        params.put("bgView", owner.codeButton);
        params.put("bgName", "btn_code_u");
        params.put("enable", false);
        Message msg = BindPhoneView.messageHandler.obtainMessage(2);
        msg.obj = params;
        BindPhoneView.messageHandler.sendMessage(msg);

        // The counter is decremented inside the test, so a start of 61 shows 60 down to 00, one
        // per second, and leaves the counter at -1.
        for (; BindPhoneView.countdownSeconds-- > 0 && !cancelled;) {
            // Values below 10 get a leading zero; compact layout joins the two lines with a comma
            // instead of a line break.
            String text = "验证码已发出<br/>请注意查收短信" + (owner.compactLayout ? "，" : "<br/>") + "<font color=#FE7E13>"
                    + (BindPhoneView.countdownSeconds < 10 ? "0" + BindPhoneView.countdownSeconds : BindPhoneView.countdownSeconds)
                    + "</font>秒后可再次获取";
            HashMap params1 = new HashMap();
            params1.put("bgView", owner.messageText);
            params1.put("txt", text);
            if (BindPhoneView.messageHandler == null) {
                return;
            }
            Message msg1 = BindPhoneView.messageHandler.obtainMessage(3);
            msg1.obj = params1;
            BindPhoneView.messageHandler.sendMessage(msg1);
            // An interrupt only cuts the current wait short; the loop keeps counting.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException exception1) {
                exception1.printStackTrace();
            }
        }

        // Countdown finished: re-enable the button and clear the message
        if (BindPhoneView.countdownSeconds <= 0) {
            HashMap params2 = new HashMap();
            params2.put("bgView", owner.codeButton);
            params2.put("bgName", new PressStateDrawable("btn_code.png"));
            params2.put("enable", true);
            Message msg2 = BindPhoneView.messageHandler.obtainMessage(2);
            msg2.obj = params2;
            BindPhoneView.messageHandler.sendMessage(msg2);
            HashMap params3 = new HashMap();
            params3.put("bgView", owner.messageText);
            params3.put("txt", "");
            Message msg3 = BindPhoneView.messageHandler.obtainMessage(3);
            msg3.obj = params3;
            BindPhoneView.messageHandler.sendMessage(msg3);
            // Marks whichever thread is currently stored as cancelled, which may be this one; the
            // whole reset is skipped when the loop was left by cancellation with seconds still on
            // the counter.
            if (BindPhoneView.countdownThread != null) {
                BindPhoneView.countdownThread.cancelled = true;
            }
        }
    }
}
