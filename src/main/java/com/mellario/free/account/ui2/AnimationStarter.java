/*
 * Runnable that starts the frame animation set as the background of the child with id 121 inside a
 * progress layout.
 */
package com.mellario.free.account.ui2;

import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;

/**
 * 动画启动
 */
final class AnimationStarter implements Runnable {
	
	private final LinearLayout layout;

	AnimationStarter(CoverMessageHandler handler, LinearLayout progressLayout) {
		this.layout = progressLayout;
	}

	/**
	 * CoverMessageHandler posts this after showing the cover, so the animation starts on a later
	 * pass of the message loop; the background must be an AnimationDrawable for the cast to
	 * succeed.
	 */
	public final void run() {
		((AnimationDrawable) this.layout
				.findViewById(121).getBackground())
				.start();
	}
}
