/*
 * Tapping the attached field hides the pad and shows it again under the tapped view, which
 * reapplies the clear-text mode.
 */
package com.mellario.free.account.widget;

import android.view.View;

final class InputClickListener implements View.OnClickListener {
   private KeyboardPopup popup;

   InputClickListener(KeyboardPopup pop) {
      this.popup = pop;
   }

   @Override
   public final void onClick(View v) {
      this.popup.hide();
      this.popup.show(v);
   }
}
