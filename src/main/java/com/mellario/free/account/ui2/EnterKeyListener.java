/*
 * Editor-action handler for the register form's password field that moves focus to the confirm
 * field when the keyboard's Next action fires.
 */
package com.mellario.free.account.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EnterKeyListener implements TextView.OnEditorActionListener {
    private RegisterFormView owner;

    EnterKeyListener(RegisterFormView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            owner.confirmInput.requestFocus();
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false;
    }
}
