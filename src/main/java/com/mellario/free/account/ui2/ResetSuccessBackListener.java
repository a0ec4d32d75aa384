/*
 * Back button of the reset success page: slides right to page 4098 and reports result 90 to the
 * callback.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class ResetSuccessBackListener
  implements View.OnClickListener
{
  private PasswordResetSuccessPage owner;

  ResetSuccessBackListener(PasswordResetSuccessPage owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.controller.setSlideRightAnimation();
    this.owner.controller.onPageChanged(4098);
    this.owner.callback.notifyLoginResult(90, null);
  }
}
