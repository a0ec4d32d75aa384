/*
 * Background loop behind a held delete key: every 100 ms it drops the last character of
 * currentText and posts the result to the popup's handler, which writes it into the field.
 */
package com.mellario.free.account.widget;

import android.os.Bundle;
import android.os.Message;

final class DeleteRepeater implements Runnable {
   private KeyboardPopup popup;

   DeleteRepeater(KeyboardPopup kb) {
      this.popup = kb;
   }

   @Override
   public final void run() {
      // Stops when deleteRepeating is cleared elsewhere or the text runs out; for example, from 12
      // it posts 1, then an empty text, then one more empty text as it clears the flag.
      while (this.popup.deleteRepeating) {
         try {
            Thread.sleep(100L);
         } catch (Exception localException) {
         }
         if (this.popup.currentText == null)
            this.popup.currentText = "";
         if (this.popup.currentText.length() > 0)
            this.popup.currentText = this.popup.currentText.substring(0, this.popup.currentText.length() - 1);
         else
            this.popup.deleteRepeating = false;
         Message localMessage = new Message();
         Bundle localBundle = new Bundle();
         localBundle.putString("inputStr", this.popup.currentText);
         localMessage.setData(localBundle);
         this.popup.handler.sendMessage(localMessage);
      }
   }
}
