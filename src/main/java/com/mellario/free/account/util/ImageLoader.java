/*
 * A thin front over BitmapLoader that appends ".png" to the given name, so both methods share its
 * per-file-name cache and its null result for a missing image.
 */
package com.mellario.free.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mellario.free.account.core.BitmapLoader;

/**
 * Loads the plug-in's own images by name, without the ".png" extension.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static Bitmap loadBitmap(Context ctx, String name) {
        return BitmapLoader.getInstance().getBitmap(name + ".png");
    }

    public static Drawable loadDrawable(String name) {
        // A missing image still yields a drawable, one that wraps a null bitmap.
        return new BitmapDrawable(BitmapLoader.getInstance().getBitmap(name + ".png"));
    }
}
