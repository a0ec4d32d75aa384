/*
 * Runnable that shows the flipper child for a page id: 8193, 8194, 8197, 8198 and 8196 map to
 * children 0 to 4 in that order, and any other id leaves the displayed child as it is.
 */
package com.mellario.free.account.ui2;

final class DisplayChildTask
  implements Runnable
{
  private final int pageId;
  private AccountFlowView owner;

  DisplayChildTask(AccountFlowView owner, int pageId)
  {
    this.owner = owner;
    this.pageId = pageId;
  }

  @Override
  public final void run() {
    switch (this.pageId)
    {
    case 8193:
      this.owner.flipper.setDisplayedChild(0);
      break;
    case 8194:
      this.owner.flipper.setDisplayedChild(1);
      break;
    case 8196:
      this.owner.flipper.setDisplayedChild(4);
      break;
    case 8197:
      this.owner.flipper.setDisplayedChild(2);
      break;
    case 8198:
      this.owner.flipper.setDisplayedChild(3);
    }
  }
}
