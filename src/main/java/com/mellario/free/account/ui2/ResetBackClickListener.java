/*
 * Back button of the reset page: slides right to page 4103 and reports result 80 to the callback.
 */
package com.mellario.free.account.ui2;

import android.view.View;

final class ResetBackClickListener
  implements View.OnClickListener
{
  private PasswordResetPage owner;

  ResetBackClickListener(PasswordResetPage owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.controller.setSlideRightAnimation();
    this.owner.controller.onPageChanged(4103);
    this.owner.callback.notifyLoginResult(80, null);
  }
}
