package com.mellario.free.account.ui2;

import android.os.Message;

import java.util.HashMap;

final class BindCodeCountdownThread extends Thread {

    private BindPhoneView owner;
    boolean cancelled;

    BindCodeCountdownThread(BindPhoneView host) {
        owner = host;
    }

    @Override
    public final void run() {
        // First disables the code button and switches it to its unavailable background through
        // message 2 on the UI handler.
        HashMap _props = new HashMap();
        _props.put("bgView", owner.codeButton);
        _props.put("bgName", "btn_code_u");
        _props.put("enable", false);
        Message _msg = BindPhoneView.messageHandler.obtainMessage(2);
        _msg.obj = _props;
        BindPhoneView.messageHandler.sendMessage(_msg);

        // Post-decrement: the check uses the old value and the text shows the new one, so 61 shows
        // 60 down to 0.
        for (; BindPhoneView.countdownSeconds-- > 0 && !cancelled;) {
            String _txt = (new StringBuilder()).append("验证码已发出").append("<br/>").append("请注意查收短信").append(owner.compactLayout?"，":"<br/>").append("<font color=#FE7E13>").append(BindPhoneView.countdownSeconds < 10 ? (new StringBuilder()).append("0").append(BindPhoneView.countdownSeconds).toString() : Integer.valueOf(BindPhoneView.countdownSeconds)).append("</font>").append("秒后可再次获取").toString();
            HashMap _props1 = new HashMap();
            _props1.put("bgView", owner.messageText);
            _props1.put("txt", _txt);
            // Stops quietly if the handler is gone, leaving the button disabled.
            if (BindPhoneView.messageHandler == null) {
                return;
            }
            Message _msg1 = BindPhoneView.messageHandler.obtainMessage(3);
            _msg1.obj = _props1;
            BindPhoneView.messageHandler.sendMessage(_msg1);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException exception1) {
                exception1.printStackTrace();
            }
        }

        // Countdown finished: re-enable the button and clear the message
        if (BindPhoneView.countdownSeconds <= 0) {
            HashMap _props2 = new HashMap();
            _props2.put("bgView", owner.codeButton);
            _props2.put("bgName", new PressStateDrawable("btn_code.png"));
            _props2.put("enable", true);
            Message _msg2 = BindPhoneView.messageHandler.obtainMessage(2);
            _msg2.obj = _props2;
            BindPhoneView.messageHandler.sendMessage(_msg2);
            HashMap _props3 = new HashMap();
            _props3.put("bgView", owner.messageText);
            _props3.put("txt", "");
            Message _msg3 = BindPhoneView.messageHandler.obtainMessage(3);
            _msg3.obj = _props3;
            BindPhoneView.messageHandler.sendMessage(_msg3);
            if (BindPhoneView.countdownThread != null) {
                BindPhoneView.countdownThread.cancelled = true;
            }
        }
    }
}
