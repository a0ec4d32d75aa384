// Replacement for the device's shared passport store (not part of the plug-in): a call's answer.
package com.mellario.account;

public final class SkyAccountResult {
    /** 200 on success, else an error code. */
    public int code;
    /** For getListAccount, the List of Account found. */
    public Object obj;

    SkyAccountResult(int code, Object obj) {
        this.code = code;
        this.obj = obj;
    }
}
