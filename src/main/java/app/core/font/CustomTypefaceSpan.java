/*
 * Draws and measures text in a typeface loaded from app assets. Typefaces live in a static cache
 * shared by all spans, so many spans with one name read the asset only once.
 */
package app.core.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    /**
     * An <code>LruCache</code> for previously loaded typefaces.
     */
    public static LruCache<String, Typeface> cache = new LruCache<String, Typeface>(12);

    public Typeface typeface;

    /**
     * The name is used as the asset path. On a miss the typeface is loaded and cached; with 12
     * slots, loading a 13th name evicts the least recently used one.
     */
    public CustomTypefaceSpan(Context context, String typefaceName) {
        typeface = cache.get(typefaceName);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("%s", typefaceName));

            // Cache the loaded typeface
            cache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
        // OR keeps the paint's existing flags and adds subpixel positioning. Measurement repeats
        // the same settings so measured width matches drawn text.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
