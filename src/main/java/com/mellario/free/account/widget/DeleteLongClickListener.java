/*
 * Starts repeated deletion when the delete key is held. It copies the field's text into
 * currentText, raises longPressed and deleteRepeating, and runs a DeleteRepeater on a new thread;
 * returning true marks the long click handled.
 */
package com.mellario.free.account.widget;

import android.view.View;

final class DeleteLongClickListener implements View.OnLongClickListener {
   private KeyboardPopup popup;

   DeleteLongClickListener(KeyboardPopup pop) {
      this.popup = pop;
   }

   @Override
   public final boolean onLongClick(View v) {
      if (this.popup.inputField == null) {
         return true;
      }
      this.popup.currentText = this.popup.inputField.getText().toString();
      this.popup.longPressed = true;
      this.popup.deleteRepeating = true;
      Thread consumerThread = new Thread(new DeleteRepeater(this.popup));
      consumerThread.start();
      return true;
   }
}
