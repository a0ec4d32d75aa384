package com.mellario.free.account.widget;

import android.view.MotionEvent;
import android.view.View;

final class DeleteTouchListener implements View.OnTouchListener {
   private KeyboardPopup popup;

   DeleteTouchListener(KeyboardPopup pop) {
      this.popup = pop;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent ev) {
      if (ev.getAction() == MotionEvent.ACTION_UP) {
         this.popup.deleteRepeating = false;
         // a handled long click suppresses the following click, so reset here
         this.popup.longPressed = false;
      }
      return false;
   }
}
