/*
 * Draws a checkbox as a horizontal row: a small square icon followed by a text label, where a
 * click anywhere on the row flips the stored state. The checked flag and the shown icon stay in
 * step because the constructor and onClick both go through setChecked. setChecked swaps between
 * two bitmaps that are scaled once here. Label text, color, size and line mode pass straight to
 * the TextView.
 */
package com.mellario.free.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.util.ViewFactory;
import android.util.TypedValue;

public final class CheckBoxView extends LinearLayout implements View.OnClickListener {
   private ImageView iconView;
   private TextView labelView;
   private boolean checked;
   private BitmapDrawable checkedIcon;
   private BitmapDrawable uncheckedIcon;
   private int iconSize;
   private LinearLayout.LayoutParams iconParams;

   public CheckBoxView(Context context) {
      super(context);
      setOrientation(LinearLayout.HORIZONTAL);
      this.iconSize = ViewFactory.dpToPx(context, 14.0F);

      // Both bitmaps are scaled to iconSize by iconSize once, so later state changes only swap
      // ready-made drawables.
      Bitmap icon = BitmapLoader.getInstance().getBitmap("cbx_full.png");
      icon = Bitmap.createScaledBitmap(icon, this.iconSize, this.iconSize, true);
      this.checkedIcon = new BitmapDrawable(icon);

      Bitmap bitmap = BitmapLoader.getInstance().getBitmap("cbx_empty.png");
      bitmap = Bitmap.createScaledBitmap(bitmap, this.iconSize, this.iconSize, true);
      uncheckedIcon = new BitmapDrawable(bitmap);

      this.iconView = new ImageView(context);
      this.labelView = new TextView(context);

      this.iconParams = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);
      // The icon gets a small top offset and a right margin that keeps it apart from the label.
      this.iconParams.setMargins(0, ViewFactory.dpToPx(context, 1.0F), ViewFactory.dpToPx(context, 2.0F), 0);

      addView(this.iconView, this.iconParams);
      addView(this.labelView);

      // New boxes start checked and show the full icon.
      setChecked(true);
      setOnClickListener(this);
   }

   /**
    * Returns the same object passed to addView for the icon, so callers can change its size or
    * margins in place.
    */
   public final LinearLayout.LayoutParams getIconParams() {
      return this.iconParams;
   }

   /**
    * The size is read as dp, not pixels.
    */
   public final void setLabelTextSize(int size) {
      this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
   }

   public final void setLabel(String labelText, boolean asHtml) {
      if (asHtml)
         this.labelView.setText(Html.fromHtml("" + labelText + ""));
      else
         this.labelView.setText(labelText);
   }

   /**
    * Setting the same value again just reapplies the matching icon.
    */
   public final void setChecked(boolean isChecked) {
      this.checked = isChecked;
      if (isChecked)
         this.iconView.setBackgroundDrawable(this.checkedIcon);
      else
         this.iconView.setBackgroundDrawable(this.uncheckedIcon);
   }

   public final void setLabelColor(int textColor) {
      this.labelView.setTextColor(textColor);
   }

   public final boolean isChecked() {
      return this.checked;
   }

   public final void makeLabelSingleLine() {
      if (this.labelView != null) {
         this.labelView.setSingleLine();
      }
   }

   @Override
   public final void onClick(View view) {
      boolean chkValue = !this.checked;
      setChecked(chkValue);
   }
}
