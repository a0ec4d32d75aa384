/*
 * Dialog that hosts the account panels for a LoginManager. Each time the dialog is created, it
 * replaces the manager's handler with the one from LoginManager.createViewHandler. Every key-up is
 * sent to the AccountPanel whose view id equals InputHintManager's current mode, and the dialog
 * consumes every key-up whether or not that panel is found.
 */
package com.mellario.free.account.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mellario.free.account.ui.InputHintManager;
import com.mellario.free.account.ui2.AccountPanel;

/**
 * 支持LoginMananger的Dialog实现
 * 
 */
final class LoginDialog extends Dialog {

    /**
     * 管理当前dialog的loginmanager
     */
    private LoginManager owner;

    /**
     * LoginDialog实例的构造函数
     * 
     * @param manager 调用dialog的manager
     * @param ctx 指定其上下文环境
     */
    LoginDialog(LoginManager manager, Context ctx) {
        super(ctx);
        this.owner = manager;
    }

    /**
     * 在dialog初始化时初始化所需的变量
     * 
     * @param savedInstanceState 系统绑定的序列化对象
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.owner.handler = LoginManager.createViewHandler(this.owner);
    }

    /**
     * 将键盘事件传递到界面上进行处理<br>
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // The mode value is used as a view id, and the lookup gives null when no view with that id
        // is in the dialog's content.
        AccountPanel vvp = (AccountPanel) findViewById(InputHintManager.getInstance().mode);
        if (null != vvp) {
            vvp.handleKeyEvent(keyCode);
        }
        // Returns true even when no panel handled the key, so key-ups never fall through to the
        // default Dialog handling.
        return true;
    }
}
