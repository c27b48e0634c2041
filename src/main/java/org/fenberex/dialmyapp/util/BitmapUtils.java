package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Scales an icon loaded at baseline density (mdpi) to the screen's density.
 */
public class BitmapUtils {
    public static Bitmap getScaledBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        float density = context.getResources().getDisplayMetrics().density;
        int w = Math.max(1, Math.round(bitmap.getWidth() * density));
        int h = Math.max(1, Math.round(bitmap.getHeight() * density));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
