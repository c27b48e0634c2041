package common.shared.app.feature.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A mutable copy of the bitmap with the text drawn centred on it in white.
     */
    public static Bitmap drawTextOnBitmap(Bitmap bitmap, float textSize, String text) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = copy.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, copy.getWidth() / 2f, y, paint);
        return copy;
    }
}
