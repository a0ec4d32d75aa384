/*
 * Base panel for the account pages. It builds a fixed-size page with a 40dp title bar over a body
 * area, plus a cover that overlays the body while loading. Sizes, density, context, loading state
 * and the message handler are static, so each new panel overwrites them for all panels, and
 * initSizes must run before any layout uses them. Subclasses add content through addView, which is
 * redirected into the body layout, and set up the title bar with setupButtons. They call
 * showLoading and hideLoading around long work, and both hand the cover switch to messageHandler
 * as message 0 or 1.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellario.free.account.util.ImageLoader;
import com.mellario.free.account.util.ViewFactory;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;

public class AccountPanel extends LinearLayout
{
  /**
   * Shared by all panels and recomputed by initSizes in every constructor.
   */
  protected static int pageWidth;
  public static int pageHeight;
  /**
   * Id of the panel that last called showLoading, or -1 when no cover is recorded; hideLoading and
   * retryLoading act only while it is not -1.
   */
  public static int savedViewId = -1;
  private static float density;
  protected com.mellario.free.account.ui.InputHintManager sessionManager;
  protected static Context appContext;
  protected com.mellario.free.account.login.LoginManager callback;
  protected boolean compactLayout;
  protected static boolean isLoading;
  protected static String loadingMessage;
  protected AlnumUnderscoreFilter accountFilter;
  protected PasswordCharFilter passwordFilter;
  private int padding;
  /**
   * Shared by all panels; receives the show (0) and hide (1) cover messages.
   */
  protected static Handler messageHandler = new CoverMessageHandler();

  private LinearLayout contentLayout;
  private RelativeLayout titleBar;
  private LinearLayout bodyLayout;
  private LinearLayout coverLayout;
  protected Button leftButton;

  /**
   * Converts dp to pixels by truncation, e.g. density 1.5 and value 5 give 7. Density is 0 until
   * the first panel runs initSizes, so earlier calls return 0.
   */
  protected static int scaleToDensity(int value)
  {
    return (int)(density * value);
  }

  public static void setMessageHandler(Handler handler) {
    messageHandler = null;
  }

  /**
   * Accepts exactly 11 digits starting with 13, 14, 15 or 18, where a 15 prefix may not be
   * followed by 4; a 12-digit string or one starting with 154 fails.
   */
  public static boolean isValidPhoneNumber(String phoneNumber) {
    Pattern localPattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(14[0-9])|(18[0-9]))\\d{8}$");
    Matcher localMatcher = localPattern.matcher(phoneNumber);
    return localMatcher.matches();
  }

  public AccountPanel(Context context) {
    super(context);
  }

  /**
   * Builds the loading overlay: a black layer at alpha 220 of 255, a looping six-frame animation
   * at 200 ms per frame, and the message below it.
   */
  private LinearLayout createLoadingLayout(String message) {
    LinearLayout localLinearLayout = new LinearLayout(appContext);
    // Top padding centres a 150dp block vertically, e.g. density 2 and a compact page height of
    // 760px give (760 - 300) / 2 = 230px.
    int i = (pageHeight - (int)(150.0F * density)) / 2;
    localLinearLayout.setPadding(0, i, 0, 0);
    localLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
    localLinearLayout.setOrientation(LinearLayout.VERTICAL);
    localLinearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    localLinearLayout.setBackgroundColor(Color.BLACK);
    localLinearLayout.getBackground().setAlpha(220);
    ImageView localImageView = new ImageView(appContext);
    localImageView.setId(121);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams((int)(100.0F * density), (int)(100.0F * density));

    AnimationDrawable localAnimationDrawable = new AnimationDrawable();
    for (int j = 0; j < 6; j++) {
      // frames run 1,2,3,3,2,1 so the animation swings back and forth
      int k = j < 3 ? j + 1 : 6 - j;
      String str = "ani_fish_" + k;
      BitmapDrawable localBitmapDrawable = new BitmapDrawable(com.mellario.free.account.util.ImageLoader.loadBitmap(appContext, str));
      localAnimationDrawable.addFrame(localBitmapDrawable, 200);
    }
    localAnimationDrawable.setOneShot(false);
    localImageView.setBackgroundDrawable(localAnimationDrawable);
    localLinearLayout.addView(localImageView, localLayoutParams);

    TextView localTextView = ViewFactory.createTextView(appContext, message, -1, 14);
    localTextView.setGravity(Gravity.LEFT);
    localTextView.setId(122);
    if (compactLayout)
      localTextView.setPadding((int)(60.0F * density), 0, 0, 0);
    else {
      localTextView.setPadding((int)(130.0F * density), 0, 0, 0);
    }
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    localLinearLayout.addView(localTextView, localLayoutParams2);

    return localLinearLayout;
  }

  public AccountPanel(Context context, com.mellario.free.account.login.LoginManager loginManager)
  {
    this(context, loginManager, true);
  }

  public AccountPanel(Context context, com.mellario.free.account.login.LoginManager loginManager, boolean createRoot) {
    super(context);

    // Each new panel overwrites these statics, so the latest context and sizes apply to every
    // panel.
    appContext = context;
    this.callback = loginManager;
    // compactLayout must be set before initSizes, which picks the page size from it.
    this.compactLayout = loginManager.isPortrait();
    this.sessionManager = com.mellario.free.account.ui.InputHintManager.getInstance();
    initSizes();
    this.accountFilter = new AlnumUnderscoreFilter(this);
    this.passwordFilter = new PasswordCharFilter(this);

    LinearLayout rootLayout = null;
    // With createRoot the scroll view goes into a padded, backgrounded root; without it, straight
    // into this panel. Neither path uses the redirected addView, because bodyLayout does not exist
    // yet.
    if (createRoot) {
      rootLayout = createRootLayout();
    }
    ScrollView scrollView = new ScrollView(context);
    scrollView.setBackgroundColor(Color.WHITE);
    LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(pageWidth, pageHeight);
    if (createRoot) {
      rootLayout.addView(scrollView, outerParams);
    } else {
      super.addView(scrollView, outerParams);
    }

    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    // contentLayout stacks the title bar above a FrameLayout in which the body and the cover
    // overlap.
    scrollView.addView(contentLayout, new LinearLayout.LayoutParams(pageWidth, pageHeight));

    titleBar = new RelativeLayout(context);

    titleBar.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "title_bg")));
    contentLayout.addView(titleBar, new LinearLayout.LayoutParams(pageWidth, (int)(40.0F * density)));

    FrameLayout frameLayout = new FrameLayout(context);
    contentLayout.addView(frameLayout, new LinearLayout.LayoutParams(pageWidth,
            LinearLayout.LayoutParams.MATCH_PARENT));

    bodyLayout = new LinearLayout(context);
    bodyLayout.setOrientation(LinearLayout.VERTICAL);
    frameLayout.addView(bodyLayout, new LinearLayout.LayoutParams(pageWidth,
            LinearLayout.LayoutParams.MATCH_PARENT));

    // The cover starts INVISIBLE. showLoading and hideLoading switch it through the message
    // handler, on the handler's thread.
    coverLayout = new TouchBlockingLayout(this, context);
    // The cover is 40dp shorter than the page, the title bar's height, so it overlays only the
    // body and leaves the title bar buttons uncovered.
    frameLayout.addView(coverLayout, new LinearLayout.LayoutParams(pageWidth, pageHeight - (int)(40.0F * density)));
    coverLayout.setVisibility(View.INVISIBLE);

    // Recreates the shared handler when it has been set to null, as setMessageHandler does.
    if (messageHandler == null) {
      messageHandler = new CoverMessageHandler();
    }
    setFocusable(true);
    setFocusableInTouchMode(true);
  }

  /**
   * Compact pages are 260x380dp and others 400x220dp, e.g. 520x760px at density 2 in compact mode;
   * padding is 15dp.
   */
  protected final void initSizes() {
    density = ViewFactory.density;
    this.padding = (int)(15.0F * density);
    if (this.compactLayout) {
      pageWidth = (int)(260.0F * density);
      pageHeight = (int)(380.0F * density);
    } else {
      pageWidth = (int)(400.0F * density);
      pageHeight = (int)(220.0F * density);
    }
  }

  /**
   * Adds a full-width row to the body with margins l, t and r; the bottom margin is 0 whatever b
   * is.
   */
  protected final RelativeLayout addRelativeRow(int l, int t, int r, int b) {
    RelativeLayout localRelativeLayout = new RelativeLayout(appContext);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.setMargins(l, t, r, 0);
    addView(localRelativeLayout, localLayoutParams);
    return localRelativeLayout;
  }

  /**
   * Works like addRelativeRow but gives a LinearLayout row.
   */
  protected final LinearLayout addLinearRow(int l, int t, int r, int b /* not used */) {
    LinearLayout localLinearLayout = new LinearLayout(appContext);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.setMargins(l, t, r, 0);
    addView(localLinearLayout, localLayoutParams);
    return localLinearLayout;
  }

  /**
   * Left and right buttons are 50x30dp background images, vertically centred in the title bar.
   * The title is centred. The left button is kept so the back key can click it, and a null left
   * button disables that.
   */
  protected final void setupButtons(Button left, String title, Button right) { leftButton = left;
    if (left != null) {
      left.setTextColor(Color.WHITE);
      left.setPadding((int)(5.0F * density), (int)(5.0F * density), (int)(5.0F * density), (int)(5.0F * density));
      left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);

      left.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(appContext, "btn_left")));
      RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams((int)(50.0F * density), (int)(30.0F * density));
      leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
      // Compact mode gives the left button a 5dp left margin and the right button an 8dp right
      // margin; wide mode uses 8dp and 5dp.
      if (this.compactLayout) {
        leftParams.setMargins((int)(5.0F * density), (int)(5.0F * density), 0, (int)(5.0F * density));
      } else {
        leftParams.setMargins((int)(8.0F * density), (int)(5.0F * density), 0, (int)(5.0F * density));
      }
      this.titleBar.addView(left, leftParams);
    }
    TextView localTextView = new TextView(appContext);
    localTextView.setText(title);
    localTextView.setTextColor(Color.WHITE);
    localTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The title is centred in the whole bar, not between the buttons, with an extra 8dp top
    // margin.
    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleParams.setMargins(0, (int)(8.0F * density), 0, 0);
    this.titleBar.addView(localTextView, titleParams);

    if (right != null) {
      right.setTextColor(Color.WHITE);
      right.setPadding((int)(5.0F * density), (int)(5.0F * density), (int)(5.0F * density), (int)(5.0F * density));
      right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
      right.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(appContext, "btn_right")));
      RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((int)(50.0F * density), (int)(30.0F * density));
      rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      if (this.compactLayout) {
        rightParams.setMargins(0, (int)(5.0F * density), (int)(8.0F * density), (int)(5.0F * density));
      } else {
        rightParams.setMargins(0, (int)(5.0F * density), (int)(5.0F * density), (int)(5.0F * density));
      }
      rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
      this.titleBar.addView(right, rightParams);
    }
  }

  /**
   * Adds a full-width body row with 18dp side margins and an 8dp top margin; the reset pages put
   * their content in such a row.
   */
  protected final RelativeLayout createRelativeRow() {
    RelativeLayout localRelativeLayout = new RelativeLayout(appContext);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.setMargins((int)(18.0F * density), (int)(8.0F * density), (int)(18.0F * density), 0);
    addView(localRelativeLayout, localLayoutParams);
    return localRelativeLayout;
  }

  /**
   * LinearLayout form of createRelativeRow, with the same margins.
   */
  protected final LinearLayout createLinearRow() {
    LinearLayout localLinearLayout = new LinearLayout(appContext);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.setMargins((int)(18.0F * density), (int)(8.0F * density), (int)(18.0F * density), 0);
    addView(localLinearLayout, localLayoutParams);
    return localLinearLayout;
  }

  /**
   * Marks loading in the shared statics and records this panel's id so hideLoading knows a cover
   * is up. It then sends message 0 with the cover, the body and a new loading layout, and starts a
   * LoadingDotsThread with that layout and message.
   */
  public final void showLoading(String message) {
    isLoading = true;
    loadingMessage = message;
    savedViewId = getId();

    // The message object is a map of views by name; hideLoading sends the same cover and body keys
    // without a progress layout.
    HashMap localHashMap = new HashMap();
    localHashMap.put("coverLayout", this.coverLayout);
    localHashMap.put("bodyLayout", this.bodyLayout);
    LinearLayout localLinearLayout = createLoadingLayout(message);
    localHashMap.put("progress", localLinearLayout);
    Message localMessage = messageHandler.obtainMessage(0);
    localMessage.obj = localHashMap;
    messageHandler.sendMessage(localMessage);

    LoadingDotsThread localThread = new LoadingDotsThread(this, localLinearLayout, message);
    localThread.start();
  }

  /**
   * Clears the loading state. Only if a cover is recorded and the handler exists does it send
   * message 1 after 100 ms and reset savedViewId. If the panel that showed the cover had id -1,
   * nothing is sent.
   */
  public final void hideLoading() {
    isLoading = false;
    loadingMessage = null;
    if (savedViewId != -1) {
      if (messageHandler != null) {
        HashMap localHashMap = new HashMap();
        localHashMap.put("coverLayout", this.coverLayout);
        localHashMap.put("bodyLayout", this.bodyLayout);
        Message localMessage = messageHandler.obtainMessage(1);
        localMessage.obj = localHashMap;
        messageHandler.sendMessageDelayed(localMessage, 100L);
        savedViewId = -1;
      }
    }
  }

  /**
   * Starts the deferred refresh on a new thread only while a cover is recorded and a loading
   * message is kept.
   */
  public final void retryLoading()
  {
    if ((savedViewId != -1) && (loadingMessage != null)) {
      Thread localThread = new Thread(new DeferredRefresher(this));
      localThread.start();
    }
  }

  /**
   * Hides the keyboard popup when the page closes; the orientation argument is not used here.
   */
  public void onPageClosed(boolean portrait)
  {
    com.mellario.free.account.widget.KeyboardPopup.getInstance(appContext).hideIfShowing();
  }

  /**
   * Children added by subclasses go into the body under the title bar, not into this panel itself.
   */
  @Override
  public void addView(View child) {
    this.bodyLayout.addView(child);
  }

  @Override
  public void addView(View child, ViewGroup.LayoutParams params) {
    this.bodyLayout.addView(child, params);
  }

  /**
   * Back first closes the on-screen keyboard popup, and otherwise acts like
   * pressing the title bar's left button.
   */
  public final void handleKeyEvent(int keyCode) {
    // Keys other than back are ignored.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      com.mellario.free.account.widget.KeyboardPopup kbPopUp = com.mellario.free.account.widget.KeyboardPopup.getInstance(appContext);
      if (kbPopUp.isShowing())
        kbPopUp.hide();
      else if (this.leftButton != null)
        this.leftButton.performClick();
    }
  }

  /**
   * The root is padded by 2 x padding (15dp each side) around the page and centred in this
   * panel.
   */
  protected final LinearLayout createRootLayout()
  {
    LinearLayout rootLayout = new LinearLayout(appContext);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setGravity(Gravity.CENTER);
    rootLayout.setBackgroundDrawable(ImageLoader.loadDrawable("background"));
    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(pageWidth + this.padding * 2, pageHeight + this.padding * 2);

    // super.addView is needed because the overridden addView targets bodyLayout, which is still
    // null when the constructor calls this method.
    super.setGravity(Gravity.CENTER);
    super.addView(rootLayout, rootParams);
    return rootLayout;
  }
}
