/*
 * Runnable that shows the loading message on the panel found under AccountPanel.savedViewId inside
 * the owner, and does nothing if no such view exists.
 */
package com.mellario.free.account.ui2;

/**
 * 延期刷新
 */
final class DeferredRefresher implements Runnable {

	private AccountPanel owner;

	DeferredRefresher(AccountPanel owner) {
		this.owner = owner;
	}

	public final void run() {
		AccountPanel panel = (AccountPanel) this.owner
				.findViewById(AccountPanel.savedViewId);
		if (panel != null)
			panel.showLoading(AccountPanel.loadingMessage);
	}
}
