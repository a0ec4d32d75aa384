/*
 * Receives the id from FsSdkBasic.getMID; only the first delivery after SdkSetup.midReady is
 * cleared reaches the observer, with the id as its argument.
 */
package com.mellario.free.account.core;

import com.mellario.freesky.basic.IFsSdkMidCb;

import java.util.Observer;

/*
 * 内置Mid服务回调
 */
final class MidCallback implements IFsSdkMidCb {

	private final Observer observer;

	MidCallback(Observer ob) {

		observer = ob;
	}

	public final void onReceiveMid(int mid) {

		if (!SdkSetup.midReady) {
			SdkSetup.midReady = true;
			if (null != observer) {
				observer.update(null, mid);
			}
		}
	}
}
