/*
 * LinearLayout whose onTouchEvent always returns true, consuming every touch that reaches it so
 * the touch is not passed on to views beneath.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

final class TouchBlockingLayout extends LinearLayout {

	TouchBlockingLayout(AccountPanel panel, Context context) {
		super(context);
	}

	public final boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
