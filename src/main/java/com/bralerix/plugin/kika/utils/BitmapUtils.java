/*
 * Loads a drawable resource and mutates it so the tint stays off other users of the same resource.
 * It then tints it with a color resource using SRC_IN, which keeps the shape and alpha but
 * replaces the colors.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapUtils {

    public static Drawable getColoredDrawable(Context context, int drawableRes, int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
