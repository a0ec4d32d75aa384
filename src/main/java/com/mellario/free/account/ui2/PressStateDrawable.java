/*
 * State-list drawable that shows one bitmap while pressed and another otherwise, with both bitmaps
 * fetched from the BitmapLoader singleton.
 */
package com.mellario.free.account.ui2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.mellario.free.account.core.BitmapLoader;

public final class PressStateDrawable extends StateListDrawable {

	private PressStateDrawable(Drawable pressImageDrawable,
			Drawable notPressImageDrawable) {
		addState(new int[] { android.R.attr.state_pressed }, pressImageDrawable);
		// The negated attribute matches any state that is not pressed.
		addState(new int[] { -android.R.attr.state_pressed }, notPressImageDrawable);
	}

	public PressStateDrawable(String imageNameNotPress) {
		// The pressed image name is derived by inserting an underscore before ".png", so
		// security_btn.png becomes security_btn_.png; every ".png" in the name is replaced.
		String imageNamePress = imageNameNotPress.replace(".png", "_.png");

		Drawable pressImageDrawable;
		Drawable notPressImageDrawable;

		pressImageDrawable = loadDrawable(imageNamePress);
		notPressImageDrawable = loadDrawable(imageNameNotPress);
		addState(new int[] { android.R.attr.state_pressed }, pressImageDrawable);
		addState(new int[] { -android.R.attr.state_pressed }, notPressImageDrawable);
	}

	/**
	 * 取得drawable
	 */
	private static Drawable loadDrawable(String imageName) {
		// Wraps the named bitmap from BitmapLoader in a new BitmapDrawable on each call.
		Drawable pressImageDrawable = new BitmapDrawable(
				BitmapLoader.getInstance().getBitmap(imageName));
		return pressImageDrawable;
	}
}
