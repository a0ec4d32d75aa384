/*
 * Shows the shared KeyboardPopup for a phone binding input while it has focus and hides it when
 * focus leaves, attaching the popup to the captured input with masking turned off on every change.
 */
package com.mellario.free.account.ui2;

import android.view.View;
import android.widget.EditText;

import com.mellario.free.account.widget.KeyboardPopup;

final class InputFocusListener implements android.view.View.OnFocusChangeListener {

    private final EditText input;
    
    InputFocusListener(BindPhoneView phoneView,EditText child) {
        input = child;
    }
    
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        
            KeyboardPopup instance = KeyboardPopup.getInstance(BindPhoneView.appContext); 
            instance.setMaskInput(false);
            instance.attachTo(input);
            
            if (hasFocus) {
                instance.show(view);
            } else {
                instance.hide();
            }
    }


}
