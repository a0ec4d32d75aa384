/*
 * Turns flings on the flipper view into page changes and ignores all other gestures.
 */
package com.mellario.free.account.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener implements GestureDetector.OnGestureListener {
   private SwipeFlipperView flipperView;

   SwipeGestureListener(SwipeFlipperView view) {
      this.flipperView = view;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Deltas are start minus end, so a finger moving left gives a positive deltaX and shows the
      // next page.
      float deltaX = e1.getX() - e2.getX();
      float deltaY = e1.getY() - e2.getY();
      // only mostly horizontal swipes flip the page
      if (!(Math.abs(deltaY) > Math.abs(deltaX)) && !(deltaY > SwipeFlipperView.pageHeight / 4)) {
         // Example with pageHeight 400: from (300, 200) to (100, 150), deltaX is 200 and deltaY is
         // 50, which pass both tests, and 200 > 5 shows the next page.
         if (deltaX > 5.0F)
            this.flipperView.showNextPage();
         else if (deltaX < -5.0F)
            this.flipperView.showPreviousPage();
      }
      // Returns true even for ignored flings, marking every fling handled.
      return true;
   }

   @Override
   public final void onLongPress(MotionEvent e) {
   }

   @Override
   public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return false;
   }

   @Override
   public final void onShowPress(MotionEvent e) {
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent e) {
      return false;
   }
}
