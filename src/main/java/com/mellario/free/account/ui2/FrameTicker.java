/*
 * Animates the dots after 自动登录中 in AutoLoginDialog by posting message 2 with a rising tick count
 * each second until the dialog's dismissed flag is set.
 */
package com.mellario.free.account.ui2;

import android.os.Message;

final class FrameTicker extends Thread {
    private AutoLoginDialog dialog;

    FrameTicker(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        int i = 1;
        // 对话框关闭前，每秒发送一次动画消息
        while (!dialog.dismissed) {
            Message msg1 = dialog.handler.obtainMessage(2);
            msg1.arg1 = i++;
            dialog.handler.sendMessage(msg1);
            AutoLoginDialog.sleepSecond();
        }
    }
}
