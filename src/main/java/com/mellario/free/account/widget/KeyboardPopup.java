/*
 * A single shared number pad, shown in a PopupWindow below an attached EditText: digit keys append
 * to the field, the delete key removes characters, and the OK key hides the pad. attachTo binds
 * the field and makes taps on it open the pad, so keys do nothing until it has run. Helper
 * listener classes and the handler share state with this class through package fields. currentText
 * holds the text being edited, while deleteRepeating and longPressed coordinate a tap, a long
 * press and the background repeat of the delete key. show reveals the field's text; hide masks it
 * again when masking is on.
 */
package com.mellario.free.account.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.ui2.PressStateDrawable;
import android.view.Gravity;
import android.util.TypedValue;
import android.text.InputType;

@SuppressLint("HandlerLeak")
public final class KeyboardPopup implements View.OnClickListener {

   /**
    * Working copy of the field's text, rewritten by key handlers and by the delete repeater
    * thread.
    */
   String currentText;
   EditText inputField;
   private Context context;
   /**
    * KeyboardHandler uses the no-argument Handler constructor, so its messages are handled on the
    * thread that builds the popup.
    */
   Handler handler = new KeyboardHandler(this);
   private int buttonSize;
   private boolean maskInput;
   private int popupWidth;
   private PopupWindow popupWindow;
   private int popupHeight;
   private View.OnLongClickListener deleteLongClickListener = new DeleteLongClickListener(this);
   private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
   private View.OnTouchListener deleteTouchListener = new DeleteTouchListener(this);
   /**
    * Declared volatile because the repeater thread reads it in its loop while the UI thread clears
    * it.
    */
   volatile boolean deleteRepeating;
   boolean longPressed;
   private static KeyboardPopup instance;

   private KeyboardPopup(Context context) {
      this.context = context;
      this.buttonSize = ViewFactory.dpToPx(this.context, 44.0f);
      this.popupWidth = ViewFactory.dpToPx(this.context, 314.0f);
      this.popupHeight = ViewFactory.dpToPx(this.context, 118.0f);

      LinearLayout localLinearLayout = new LinearLayout(context);
      localLinearLayout.setGravity(Gravity.CENTER);
      localLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(this.popupWidth, this.popupHeight));
      LinearLayout keyboardLayout = buildKeyboardLayout(context);
      localLinearLayout.addView(keyboardLayout);

      // Not focusable, so the field behind keeps focus while the pad is open.
      this.popupWindow = new PopupWindow(localLinearLayout, this.popupWidth, this.popupHeight, false);
      Bitmap bitmap = BitmapLoader.getInstance().getBitmap("keyboard_bg.png");
      this.popupWindow.setBackgroundDrawable(new BitmapDrawable(bitmap));
      this.popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
      this.popupWindow.update();
      this.popupWindow.setTouchable(true);
      this.popupWindow.setOutsideTouchable(true);
   }

   private static Button createButton(Context context, String text, int textColor, int textSize, Drawable background) {
      Button localButton = new Button(context);
      localButton.setGravity(Gravity.CENTER);
      localButton.setPadding(0, 0, 0, 0);
      localButton.setText(text);
      localButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
      localButton.setTextColor(textColor);
      localButton.setBackgroundDrawable(background);
      return localButton;
   }

   /**
    * Creates the pad on the first call only; later calls return it and ignore their context, so
    * the first context stays in use.
    */
   public final static KeyboardPopup getInstance(Context context) {
      if (instance == null) {
         instance = new KeyboardPopup(context);
      }
      return instance;
   }

   private LinearLayout buildKeyboardLayout(Context context) {
      Button[] digits = new Button[10];
      for (int i = 0; i < 10; i++) {
         Button digit = createButton(context, String.valueOf(i), Color.rgb(52, 52, 52), 18,
               new PressStateDrawable("keyboard_digit.png"));
         digits[i] = digit;
         digits[i].setOnClickListener(this);

         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
         digit.setLayoutParams(params);
      }

      // The delete key gets three listeners: a tap deletes one character, a long press starts
      // DeleteRepeater, and the touch listener stops the repeat when the finger lifts.
      Button deleteButton = createButton(context, "", -1, 14, new PressStateDrawable("keyboard_del.png"));
      deleteButton.setOnTouchListener(deleteTouchListener);
      deleteButton.setOnLongClickListener(deleteLongClickListener);
      deleteButton.setOnClickListener(deleteClickListener);
      // Control keys are 1.455 button widths wide; with buttonSize 44 px the pad is 5 × 44 + 64 =
      // 284 px wide.
      LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams((int) (1.455f * buttonSize), buttonSize);
      deleteButton.setLayoutParams(deleteParams);

      Button okButton = createButton(context, "", -1, 18, new PressStateDrawable("keyboard_ok.png"));
      okButton.setOnClickListener(new OkClickListener(this));
      LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams((int) (1.455f * buttonSize), buttonSize);
      okButton.setLayoutParams(okParams);

      LinearLayout result = new LinearLayout(context);

      LinearLayout digitsColumn = new LinearLayout(context);
      digitsColumn.setOrientation(LinearLayout.VERTICAL);
      // two rows of digits: 1-5 and 6-9 followed by 0
      for (int i = 0; i < 2; i++) {
         LinearLayout row = new LinearLayout(context);
         for (int j = 0; j < 5; j++) {
            // The modulo turns the tenth slot, 1*5 + 4 + 1 = 10, into digit 0.
            Button digit = digits[(((i * 5) + j + 1) % 10)];
            row.addView(digit);
         }
         digitsColumn.addView(row);
      }

      result.addView(digitsColumn);

      LinearLayout controlsColumn = new LinearLayout(context);
      controlsColumn.setOrientation(LinearLayout.VERTICAL);
      controlsColumn.addView(deleteButton);
      controlsColumn.addView(okButton);
      result.addView(controlsColumn);

      return result;
   }

   /**
    * With masking on, the field goes back to password characters and the caret returns to its end.
    */
   public final void hide() {
      if (this.popupWindow != null) {
         this.popupWindow.dismiss();
         if (this.inputField != null && this.maskInput) {
            this.inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.inputField.setSelection(this.inputField.getText().length());
         }
      }
   }

   /**
    * Shows the field's text in clear while the pad is open, then places the pad below anchor.
    */
   public final void show(View anchor) {
      if (this.popupWindow != null) {
         if (this.inputField != null) {
            this.inputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.inputField.setSelection(this.inputField.getText().length());
         }
         this.popupWindow.showAsDropDown(anchor);
      }
   }

   public final void attachTo(EditText editText) {
      this.inputField = editText;
      // TYPE_NULL gives the field no text input type, and the click listener opens this pad
      // instead.
      this.inputField.setInputType(InputType.TYPE_NULL);
      this.inputField.setOnClickListener(new InputClickListener(this));
   }

   public final void setMaskInput(boolean maskInput) {
      this.maskInput = maskInput;
   }

   public final boolean isShowing() {
      if (this.popupWindow == null) {
         return false;
      }
      return this.popupWindow.isShowing();
   }

   public final void hideIfShowing() {
      // instance is this same object, because the constructor is private and only getInstance
      // creates one.
      if (isShowing())
         instance.hide();
   }

   @Override
   public final void onClick(View view) {
      if (this.inputField != null) {
         this.currentText = this.inputField.getText().toString();
         String text = ((Button) view).getText().toString();

         this.currentText = this.currentText + text;
         this.inputField.setText(this.currentText);
         // Reading the text back after setText lets the caret go to the end of what the field
         // really holds.
         this.currentText = this.inputField.getText().toString();
         this.inputField.setSelection(this.currentText.length());
      }
   }
}
