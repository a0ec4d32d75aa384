/*
 * Base for account screens that hold several AccountPanel pages in a flipper and change page on
 * horizontal swipes. The constructor fills the shared AccountPanel fields from the LoginManager
 * and computes sizes. It then builds the root layout and a flipper of pageWidth by pageHeight.
 * Every touch reaches a GestureDetector before the children see it; flings go to
 * SwipeGestureListener, which calls showNextPage or showPreviousPage. In and out animations stay
 * on the flipper until replaced, so each page change uses whichever set was chosen last: slides
 * for swipes, a fade after reset.
 */
package com.mellario.free.account.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.ui.InputHintManager;
import com.mellario.free.account.ui2.AccountPanel;
import com.mellario.free.account.ui2.AlnumUnderscoreFilter;
import com.mellario.free.account.ui2.PasswordCharFilter;

public abstract class SwipeFlipperView extends AccountPanel {
   private GestureDetector gestureDetector;
   public ViewFlipper flipper;

   public SwipeFlipperView(Context ctx, LoginManager mgr) {
      super(ctx);

      // appContext is static, so the context of the last panel built is the one all panels share.
      AccountPanel.appContext = ctx;
      this.callback = mgr;
      this.compactLayout = mgr.isPortrait();
      this.sessionManager = InputHintManager.getInstance();

      // initSizes runs before pageWidth and pageHeight are read below for the flipper's size.
      initSizes();

      this.accountFilter = new AlnumUnderscoreFilter(this);
      this.passwordFilter = new PasswordCharFilter(this);

      LinearLayout root = createRootLayout();
      this.flipper = new PageFlipper(this, ctx);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageWidth, pageHeight);
      root.addView(this.flipper, params);

      this.gestureDetector = new GestureDetector(ctx, new SwipeGestureListener(this));
   }

   public final void addPage(AccountPanel panel) {
      this.flipper.addView(panel);
   }

   @Override
   public final void onPageClosed(boolean portrait) {
      // Forwards the close to every page; each child is cast to AccountPanel, so pages must be
      // added as addPage does.
      for (int i = 0; i < this.flipper.getChildCount(); i++) {
         AccountPanel page = (AccountPanel) this.flipper.getChildAt(i);
         page.onPageClosed(portrait);
      }
   }

   public abstract void onPageChanged(int pageIndex);

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // The detector sees every event here, even ones a child goes on to consume. Its result is
      // ignored, so normal dispatch still decides the return value.
      onTouchEvent(event);
      return super.dispatchTouchEvent(event);
   }

   public void showPreviousPage() {
      // No page change happens while the flipper's automatic flipping is running.
      if (!this.flipper.isFlipping()) {
         setSlideRightAnimation();
         this.flipper.showPrevious();
      }
   }

   public void showNextPage() {
      if (!this.flipper.isFlipping()) {
         setSlideLeftAnimation();
         this.flipper.showNext();
      }
   }

   public final void setSlideLeftAnimation() {
      // The next page slides in from pageWidth to 0 while the old one leaves from 0 to -pageWidth,
      // both over 200 ms.
      Animation localTranslateAnimation = new TranslateAnimation(pageWidth, 0.0F, 0.0F, 0.0F);
      localTranslateAnimation.setDuration(200L);
      this.flipper.setInAnimation(localTranslateAnimation);
      localTranslateAnimation = new TranslateAnimation(0.0F, -pageWidth, 0.0F, 0.0F);
      localTranslateAnimation.setDuration(200L);
      this.flipper.setOutAnimation(localTranslateAnimation);
   }

   public final void setSlideRightAnimation() {
      // Mirror of setSlideLeftAnimation: the new page comes in from the left and the old one
      // leaves to the right.
      Animation localTranslateAnimation = new TranslateAnimation(-pageWidth, 0.0F, 0.0F, 0.0F);
      localTranslateAnimation.setDuration(200L);
      this.flipper.setInAnimation(localTranslateAnimation);
      localTranslateAnimation = new TranslateAnimation(0.0F, pageWidth, 0.0F, 0.0F);
      localTranslateAnimation.setDuration(200L);
      this.flipper.setOutAnimation(localTranslateAnimation);
   }

   public final void setFadeAnimation() {
      Animation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
      localAlphaAnimation.setDuration(200L);
      this.flipper.setInAnimation(localAlphaAnimation);
      localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
      localAlphaAnimation.setDuration(200L);
      this.flipper.setOutAnimation(localAlphaAnimation);
   }

   /**
    * Page changes that follow a server answer fade, whatever slide the user made last.
    */
   public final void reset() {
      setFadeAnimation();
   }

   /**
    * Forgets the texts typed so far, so pages rebuilt later start empty.
    */
   public final void clearInputs() {
      this.sessionManager.clearEntries();
   }

   protected final AccountPanel getCurrentPage() {
      return (AccountPanel) this.flipper.getCurrentView();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return this.gestureDetector.onTouchEvent(event);
   }
}
