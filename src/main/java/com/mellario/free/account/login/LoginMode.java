/*
 * The scenes a login can be started in. LoginTask passes PAYSET_INIT to startInit and
 * showModeView.
 */
package com.mellario.free.account.login;

/**
 * 登陆时的场景
 * 
 */
public enum LoginMode {
    COMMON,

    PAYSET_INIT,

    PAYSET_SET
}
