/*
 * Holds five account pages in a swipe flipper and moves between them by page id. onPageChanged
 * stores the id in sessionManager.mode and posts a DisplayChildTask, which turns the id into a
 * flipper child index. Going back from page 8194 or from pages 8196 to 8198 slides right to page
 * 8193; any other id leaves the page unchanged.
 */
package com.mellario.free.account.ui2;

import android.content.Context;

import com.mellario.free.account.widget.SwipeFlipperView;

public final class AccountFlowView extends SwipeFlipperView
{
  private AccountSecurityView securityView;
  private SetPayPasswordView setPayPasswordView;
  private BindPhoneView bindPhoneView;
  private BindSuccessView bindSuccessView;
  private PasswordSetSuccessView passwordSetSuccessView;

  @Override
  public final void onPageChanged(int page)
  {
    sessionManager.mode = page;
    // The flip is posted rather than done here, so it runs when messageHandler handles the task.
    messageHandler.post(new DisplayChildTask(this, page));
  }

  public AccountFlowView(Context context, com.mellario.free.account.login.LoginManager loginManager)
  {
    super(context, loginManager);
    setId(8192);

    this.securityView = new AccountSecurityView(context, loginManager, this);
    addPage(this.securityView);
    this.setPayPasswordView = new SetPayPasswordView(context, loginManager, this);
    addPage(this.setPayPasswordView);
    this.bindPhoneView = new BindPhoneView(context, loginManager, this);
    addPage(this.bindPhoneView);
    this.bindSuccessView = new BindSuccessView(context, loginManager, this);
    addPage(this.bindSuccessView);
    this.passwordSetSuccessView = new PasswordSetSuccessView(context, loginManager, this);
    addPage(this.passwordSetSuccessView);
  }

  @Override
  public final void showNextPage()
  {
  }

  @Override
  public final void showPreviousPage()
  {
    switch (getCurrentPage().getId()) {
    case 8194:
    case 8196:
    case 8197:
    case 8198:
      setSlideRightAnimation();
      onPageChanged(8193);
    }
  }
}
