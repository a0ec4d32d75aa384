/*
 * On the thread that created it, copies each message's inputStr into the attached field and moves
 * the caret to its end; DeleteRepeater sends these messages from its background thread.
 */
package com.mellario.free.account.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class KeyboardHandler extends Handler {
   private KeyboardPopup popup;

   KeyboardHandler(KeyboardPopup pop) {
      this.popup = pop;
   }

   @Override
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);

      Bundle bundle = msg.getData();
      String inputStr = bundle.getString("inputStr");
      this.popup.inputField.setText(inputStr);
      this.popup.inputField.setSelection(inputStr.length());
   }
}
