package com.mellario.free.account;

import android.graphics.Bitmap;

/**
 * Callbacks the host implements and hands to FreeAccountReal.
 */
public interface FreeAccount {

    /**
     * Receives every login result: code, skyId, token and user name.
     */
    interface LoginEventListener {
        /**
         * The example host treats code 0 as success and uses userName only then.
         */
        void loginResult(int code, long skyId, String token, String userName);
    }

    /**
     * A partner login shown on the other-login page; an optional public getName() gives its
     * caption.
     */
    interface OtherAccountLogin {
        Bitmap getIconBitmap();

        void onIconClick();
    }
}
