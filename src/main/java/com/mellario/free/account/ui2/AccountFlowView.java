package com.mellario.free.account.ui2;

import android.content.Context;

import com.mellario.free.account.widget.SwipeFlipperView;

/**
 * Flipper for the account security flow. Page ids 8193 to 8198 map to child positions in
 * DisplayChildTask, which does not follow the order pages are added.
 */
public final class AccountFlowView extends SwipeFlipperView
{
  private AccountSecurityView firstPage;
  private SetPayPasswordView secondPage;
  private BindPhoneView thirdPage;
  private BindSuccessView fourthPage;
  private PasswordSetSuccessView fifthPage;

  @Override
  public final void onPageChanged(int page)
  {
    sessionManager.mode = page;
    // The switch is posted to the shared handler so it runs on that handler's thread.
    // messageHandler must not be null here.
    messageHandler.post(new DisplayChildTask(this, page));
  }

  public AccountFlowView(Context context, com.mellario.free.account.login.LoginManager loginManager)
  {
    super(context, loginManager);
    setId(8192);

    this.firstPage = new AccountSecurityView(context, loginManager, this);
    addPage(this.firstPage);
    this.secondPage = new SetPayPasswordView(context, loginManager, this);
    addPage(this.secondPage);
    this.thirdPage = new BindPhoneView(context, loginManager, this);
    addPage(this.thirdPage);
    this.fourthPage = new BindSuccessView(context, loginManager, this);
    addPage(this.fourthPage);
    this.fifthPage = new PasswordSetSuccessView(context, loginManager, this);
    addPage(this.fifthPage);
  }

  /**
   * Forward navigation is left empty. Pages navigate by calling onPageChanged themselves.
   */
  @Override
  public final void showNextPage()
  {
  }

  @Override
  public final void showPreviousPage()
  {
    // Every known sub-page goes back to the first page, 8193. Other ids, including 8193 itself, do
    // nothing.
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
