/*
 * Applies UI changes requested by messages whose obj is a Map of views and values. Message code 0
 * shows a loading cover, 1 hides it, 2 sets a view's background and enabled state, and 3 sets a
 * view's text from HTML. Each map must carry the keys its case reads. Any exception, such as a
 * missing key or a wrong type, is caught and logged with the message code, and that change is not
 * applied.
 */
package com.mellario.free.account.ui2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.account.util.ImageLoader;
import com.mellario.free.account.core.Logger;

import java.util.Map;

/**
 * 遮罩层消息处理器
 */
final class CoverMessageHandler extends Handler {

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			Map messageMap = (Map) msg.obj;
			switch (msg.what) {
			case 0: // 显示遮罩层
				LinearLayout bodyLayout = (LinearLayout) messageMap
						.get("bodyLayout");
				LinearLayout coverLayout = (LinearLayout) messageMap
						.get("coverLayout");
				LinearLayout msgViewLayout = (LinearLayout) messageMap
						.get("progress");
				// The body is disabled and the cover's old content is replaced by the progress
				// layout before the cover is shown; the animation is posted rather than started
				// here.
				bodyLayout.setEnabled(false);
				coverLayout.removeAllViews();
				coverLayout.addView(msgViewLayout);
				coverLayout.setVisibility(View.VISIBLE);
				post(new AnimationStarter(this, msgViewLayout));
				break;
			case 1: // 隐藏遮罩层
				LinearLayout parent = (LinearLayout) messageMap
						.get("bodyLayout");
				LinearLayout cover = (LinearLayout) messageMap
						.get("coverLayout");
				parent.setEnabled(true);
				// INVISIBLE hides the cover but keeps its layout space.
				cover.setVisibility(View.INVISIBLE);
				break;
			case 2: // 设置背景
				View bgView;
				Object obj;
				Map objectMap = messageMap;
				bgView = (View) objectMap.get("bgView");
				// bgName is either a resource name loaded through ImageLoader or a ready Drawable,
				// and enable must be a Boolean.
				obj = objectMap.get("bgName");
				bgView.setEnabled(((Boolean) objectMap.get("enable")).booleanValue());
				if (obj instanceof String) {
					bgView.setBackgroundDrawable(new BitmapDrawable(
							ImageLoader.loadBitmap(AccountPanel.appContext,
									(String) obj)));
				} else {
					bgView.setBackgroundDrawable((Drawable) obj);
				}
				break;
			case 3: // 设置文字
				TextView textView = (TextView) messageMap.get("bgView");
				// The text is parsed as HTML; LoadingDotsThread sends this code with the bgView
				// and txt keys.
				textView.setText(Html.fromHtml((String) messageMap.get("txt")));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.logError(AccountPanel.class,
					"operate shareCover error on baseview,this msg.what is "
							+ msg.what, e);
		}
	}
}
