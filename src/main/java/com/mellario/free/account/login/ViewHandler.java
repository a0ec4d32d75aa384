/*
 * Handles view-loading messages for a LoginManager's dialog. A message with what 100 must carry a
 * View in obj, and that View becomes the dialog's content, filling it in both directions. Other
 * messages are ignored, and nothing happens while the manager has no dialog.
 */
package com.mellario.free.account.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图像加载事件处理块，独立出的类
 * 
 */
final class ViewHandler extends Handler {

    /**
     * 所属的LoginManager
     */
    private LoginManager owner;

    /**
     * ViewHandler实例的构造函数，将所属的LoginManager的引用传递进来
     * 
     * @param con 所属的LoginManager
     */
    ViewHandler(LoginManager con) {
        this.owner = con;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 100) {
            // MATCH_PARENT in both directions makes the posted view fill the dialog.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (null != this.owner.dialog) {
                // The cast throws if obj is not a View.
                this.owner.dialog.setContentView((View) msg.obj, lp);
            }
        }
    }
}
