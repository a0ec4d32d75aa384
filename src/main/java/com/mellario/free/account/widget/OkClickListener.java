/*
 * The pad's OK key only hides the pad, which also re-masks the field when masking is on.
 */
package com.mellario.free.account.widget;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
   private KeyboardPopup popup;

   OkClickListener(KeyboardPopup kb) {
      this.popup = kb;
   }

   @Override
   public final void onClick(View v) {
      this.popup.hide();
   }
}
