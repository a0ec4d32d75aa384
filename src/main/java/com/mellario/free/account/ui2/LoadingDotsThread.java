/*
 * Background thread that animates a loading text by cycling through one to three trailing dots. It
 * sends each update as a code-3 message to AccountPanel.messageHandler rather than setting the
 * view itself.
 */
package com.mellario.free.account.ui2;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

final class LoadingDotsThread extends Thread {

	private final LinearLayout loadingLayout;
	private final String text;

	LoadingDotsThread(AccountPanel accountPanel, LinearLayout loadingLayout,
			String text) {
		this.loadingLayout = loadingLayout;
		this.text = text;
	}

	public final void run() {
		// Runs about once a second while AccountPanel.isLoading is true, for at most 30000 ticks,
		// and also stops when messageHandler is null.
		for (int i = 0; (i < (1000 * 30)) && (AccountPanel.isLoading); i++) {
			TextView textView = (TextView) loadingLayout
					.findViewById(122);
			String dotText = "";
			// (i + 1) % 4 gives 1, 2, 3 and 0 dots for i = 0, 1, 2 and 3, then repeats.
			int j = (i + 1) % 4;
			int k = 0;
			for (k = 0; k < j; k++) {
				dotText += "·";
			}
			if (AccountPanel.messageHandler == null)
				break;
			// 设置文字消息
			k = 3;
			Map messageMap = new HashMap();
			messageMap.put("bgView", textView);
			messageMap.put("txt", text + dotText);
			Message message = AccountPanel.messageHandler.obtainMessage(k);
			message.obj = messageMap;
			AccountPanel.messageHandler.sendMessage(message);
			// An interrupt is only printed, and the loop continues.
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
