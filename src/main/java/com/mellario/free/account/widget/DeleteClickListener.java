/*
 * Handles a short tap on the pad's delete key by removing the last character of the attached field
 * and moving the caret to the end. If longPressed is set, the tap deletes nothing, because the
 * long-press repeater already did the deleting. Either way, both shared flags are cleared.
 */
package com.mellario.free.account.widget;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
   private KeyboardPopup popup;

   DeleteClickListener(KeyboardPopup pop) {
      this.popup = pop;
   }

   @Override
   public final void onClick(View v) {
      if (this.popup.inputField == null) {
         return;
      }
      this.popup.currentText = this.popup.inputField.getText().toString();
      if ((!this.popup.longPressed) && (this.popup.currentText.length() > 0)) {
         this.popup.currentText = this.popup.currentText.substring(0, this.popup.currentText.length() - 1);
         this.popup.inputField.setText(this.popup.currentText);
         this.popup.inputField.setSelection(this.popup.currentText.length());
      }
      this.popup.deleteRepeating = false;
      this.popup.longPressed = false;
   }
}
