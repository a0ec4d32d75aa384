package com.mellario.free.account.widget;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * The flipper that holds the pages of a SwipeFlipperView.
 */
final class PageFlipper extends ViewFlipper {

   /**
    * Behaves exactly like a ViewFlipper built on the same context.
    */
   PageFlipper(SwipeFlipperView owner, Context context) {
      super(context);
   }
}
