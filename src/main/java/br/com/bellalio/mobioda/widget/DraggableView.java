/*
 * Image view that clips its drawn content to rounded corners and plays a grow-and-lift animation
 * while pressed. Each draw renders the view into a fresh offscreen bitmap and stamps a cached
 * alpha mask over it with a CLEAR paint, which erases the corners outside a 4dp rounded rectangle
 * before the result is copied to the real canvas. Touch DOWN starts the press animator, and UP or
 * CANCEL starts the release animator; both share one linear interpolator.
 */
package br.com.bellalio.mobioda.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import br.com.bellalio.mobioda.util.DimensionUnit;

public class DraggableView extends AppCompatImageView {

    private Bitmap mask;
    private float cornerRadius;
    private Paint maskPaint;
    private Paint bitmapPaint;

    Interpolator interpolator = new LinearInterpolator();

    /**
     * Built during field initialisation, before any constructor body runs. It scales the view to
     * 1.6 times and moves it down by 10dp using the system density, for example 20 px at density
     * 2.
     */
    ObjectAnimator pressAnimator = ObjectAnimator
            .ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f + 0.6f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f + 0.6f),
                    PropertyValuesHolder.ofFloat("translationY", DimensionUnit.DP.toPx(10))
            )
            .setDuration(125);

    /**
     * Each holder has a single value, so the animation starts from whatever the property reads
     * when start is called, even partway through a press.
     */
    ObjectAnimator releaseAnimator = ObjectAnimator
            .ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f),
                    PropertyValuesHolder.ofFloat("translationY", 0)
            )
            .setDuration(125);

    public DraggableView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        pressAnimator.setInterpolator(interpolator);
        releaseAnimator.setInterpolator(interpolator);

        // 4dp in this context's pixels, for example 8 px at density 2, used as both radii of the
        // mask's rounded rectangle.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLEAR erases destination pixels wherever the mask has alpha, which removes the corners
        // from the offscreen image.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap is allocated on every draw. It starts transparent, which is what lets the
        // cleared corners show through on the real canvas.
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        super.draw(offscreenCanvas);

        // The mask is rebuilt whenever the canvas size differs from the cached one.
        if (mask == null || mask.getWidth() != canvas.getWidth() || mask.getHeight() != canvas.getHeight()) {
            mask = createMask(canvas.getWidth(), canvas.getHeight());
        }

        // The corners must be cleared in the offscreen bitmap before it is copied, or the full
        // rectangle would reach the screen.
        offscreenCanvas.drawBitmap(mask, 0f, 0f, maskPaint);
        canvas.drawBitmap(offscreenBitmap, 0f, 0f, bitmapPaint);
    }

    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // Fills the mask opaque, then CLEAR punches out the rounded rectangle, leaving coverage
        // only in the four corner areas outside the radius.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        return mask;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN, UP and CANCEL animate. The event still goes to the superclass so normal click
        // handling keeps working.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressAnimator.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseAnimator.start();
                break;
        }

        // Release only animates if UP or CANCEL reaches this view, which needs super to have
        // consumed the DOWN, for instance when the view is clickable.
        return super.onTouchEvent(event);
    }

}
