package com.mellario.free.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.account.widget.CheckBoxView;

/**
 * Builds the views of the account pages in code. Sizes are in dp unless a parameter says pixels.
 */
public final class ViewFactory {

    /** Screen density and size in pixels, read by prepareLayout. */
    public static float density;
    public static int screenWidth;
    public static int screenHeight;

    private ViewFactory() {
    }

    /**
     * These fields stay zero until this runs, so it must run before anything reads them.
     */
    public static void prepareLayout(Activity act) {
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dpToPx(Context ctx, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 60 dp at density 2.625 is 157.5, which gives
        // 158.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A centred text of the given colour and size.
     */
    public static TextView createTextView(Context ctx, String text, int color, int size) {
        TextView view = new TextView(ctx);
        view.setText(text);
        view.setTextColor(color);
        // size is taken as dp, not sp, so the system font scale does not change it.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * An empty spacer of width x height pixels, topMargin pixels below the view before it.
     */
    public static TextView createTextView(Context ctx, int width, int height, int topMargin) {
        TextView view = new TextView(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Only the top margin is set; the other sides stay 0.
        params.setMargins(0, topMargin, 0, 0);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * An underlined, clickable text.
     */
    public static TextView createLinkText(Context ctx, String text, int color, int size) {
        TextView view = createTextView(ctx, text, color, size);
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setClickable(true);
        return view;
    }

    public static EditText createEditText(Context ctx, int id, InputFilter filter, int size) {
        EditText view = new EditText(ctx);
        view.setId(id);
        // This replaces every filter the field had, with just this one.
        view.setFilters(new InputFilter[] { filter });
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        view.setSingleLine(true);
        return view;
    }

    /**
     * A button on the plug-in image of that name.
     */
    public static Button createButton(Context ctx, String text, int color, int size, String background) {
        Button button = new Button(ctx);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        // background is a plug-in image name without ".png"; ImageLoader adds the extension.
        button.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(ctx, background)));
        return button;
    }

    public static Button createButton(Context ctx, int id, String text, int color, int size, String background) {
        Button button = createButton(ctx, text, color, size, background);
        button.setId(id);
        return button;
    }

    public static CheckBoxView createCheckBox(Context ctx, String label, int color, int size) {
        CheckBoxView box = new CheckBoxView(ctx);
        box.setLabel(label, false);
        box.setLabelColor(color);
        box.setLabelTextSize(size);
        return box;
    }

    public static CheckBoxView createCheckBox(Context ctx, int id, String label, int color, int size) {
        CheckBoxView box = createCheckBox(ctx, label, color, size);
        box.setId(id);
        return box;
    }

    /**
     * The user's fetched head icon, or else a placeholder: a disc in a colour taken from the name,
     * with the name's first character on it.
     */
    public static Bitmap createAvatar(Context ctx, String name) {
        Bitmap icon = ImageCache.getInstance().getIcon(ctx, name);
        if (icon != null) {
            return icon;
        }
        int size = dpToPx(ctx, 60);
        // A null or empty name shows "?". Any other name shows its first char, upper-cased.
        String text = name == null || name.length() == 0 ? "?" : name.substring(0, 1).toUpperCase();
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The hue comes from the one shown character, so names with the same initial share a
        // colour. For "A", 65 * 47 % 360 gives hue 175.
        float[] hsv = { Math.abs(text.hashCode() * 47 % 360), 0.55f, 0.8f };
        paint.setColor(Color.HSVToColor(hsv));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so this offset puts the middle of the glyph on the centre of the
        // disc.
        canvas.drawText(text, size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return avatar;
    }

    /**
     * A light panel of width x height pixels with corners of radius dp and a grey border.
     */
    public static Bitmap createRoundedBitmap(Context ctx, int width, int height, float radius) {
        // Math.max keeps a zero or negative size from making createBitmap throw. The rectangle
        // below still uses the given sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // radius is in dp and is scaled to pixels without rounding.
        float r = radius * ctx.getResources().getDisplayMetrics().density;
        // The one-pixel inset keeps the stroke from being clipped at the bitmap edge.
        RectF rect = new RectF(1, 1, width - 1, height - 1);
        paint.setColor(Color.rgb(246, 246, 246));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(221, 221, 221));
        canvas.drawRoundRect(rect, r, r, paint);
        return bitmap;
    }

    /**
     * A one-pixel grey divider across width pixels, inset by margins {left, top, right, bottom}.
     */
    public static View createRoundedView(Context ctx, int width, float[] margins) {
        View line = new View(ctx);
        line.setBackgroundColor(Color.rgb(221, 221, 221));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (width - margins[0] - margins[2]), 1);
        params.setMargins((int) margins[0], (int) margins[1], (int) margins[2], (int) margins[3]);
        line.setLayoutParams(params);
        return line;
    }
}
