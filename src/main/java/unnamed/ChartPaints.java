/*
 * Static Paint objects for drawing a bubble, its outline, a dot, a line and a text label. The
 * static block sets them up once, and each update call then recolors them, sets their alpha,
 * recomputes radius and scale from the signal value and rebuilds signalLabel. All of this state is
 * static, so every reader sees the values from the most recent update.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class ChartPaints {

    public static final Paint
            bubbleFill = new Paint(),
            blackStroke = new Paint(),
            whiteStroke = new Paint(),
            dotFill = new Paint(),
            lineStroke = new Paint(),
            labelFill = new Paint(),
            labelStroke = new Paint();
    /**
     * These hold the results of update: the label stays empty and radius and scale stay 0 until
     * update is first called.
     */
    public static String signalLabel = "";
    public static int radius = 0;
    public static int scale = 0;

    static {
        bubbleFill.setAntiAlias(true);

        blackStroke.setColor(Color.BLACK);
        blackStroke.setAntiAlias(true);
        blackStroke.setStyle(Paint.Style.STROKE);
        blackStroke.setStrokeWidth(1);

        whiteStroke.setColor(Color.WHITE);
        whiteStroke.setAntiAlias(true);
        whiteStroke.setStyle(Paint.Style.STROKE);
        whiteStroke.setStrokeWidth(1);

        dotFill.setAntiAlias(true);

        lineStroke.setAntiAlias(true);
        lineStroke.setStyle(Paint.Style.STROKE);
        lineStroke.setStrokeWidth(1);

        labelFill.setAntiAlias(true);
        labelFill.setColor(0xFFFFA500);
        labelFill.setTextAlign(Paint.Align.CENTER);
        labelFill.setTypeface(Typeface.DEFAULT_BOLD);

        // labelStroke uses the same alignment and typeface as labelFill but is a black 3-pixel
        // stroke, so the two can draw the same text at the same position.
        labelStroke.setAntiAlias(true);
        labelStroke.setColor(Color.BLACK);
        labelStroke.setTextAlign(Paint.Align.CENTER);
        labelStroke.setTypeface(Typeface.DEFAULT_BOLD);
        labelStroke.setStyle(Paint.Style.STROKE);
        labelStroke.setStrokeWidth(3);
    }

    private static void updateSizes(float signal) {

        // The radius is twice the signal, truncated; for example, signal 5.5 gives 11.
        radius = (int) (2 * signal);
        // The int cast applies to Math.max before the multiply, so the value is truncated and then
        // scaled. For example, signal 5 gives max(50, 125) = 125 and scale 12500, while signal 2
        // gives max(20, 8) = 20 and scale 2000. The cubic term wins once signal passes about 3.16.
        scale = (int) Math.max(10 * signal, Math.pow(signal, 3)) * 100;
    }

    public static void update(float signal, long timestamp) {

        // The color is the same opaque RGB 35,142,35 on every call. applyAlpha must run after
        // this, because setColor also replaces the paint's alpha.
        applyColor(Color.argb(0xff, (int) 0x23, (int) 0x8e, (int) 0x23));
        updateSizes(signal);
        applyAlpha(timestamp);
        updateLabel(signal, timestamp);
    }

    private static void applyColor(int color) {

        bubbleFill.setColor(color);
        dotFill.setColor(color);
        lineStroke.setColor(color);
    }

    private static void applyAlpha(long timestamp) {

        // 0xcd is 205, so 205*100/255 is about 80.4, and adding 50 gives 130 after truncation. The
        // same pattern gives 45 for bubbleFill (0x5a is 90) and 25 for dotFill (0x28 is 40).
        int defaultAlpha = (int) ((0xcd * 100) / 255f + 50);
        bubbleFill.setAlpha((int) ((0x5a * 100) / 255f + 10));
        blackStroke.setAlpha(defaultAlpha);
        whiteStroke.setAlpha(defaultAlpha);
        dotFill.setAlpha((int) ((0x28 * 100) / 255f + 10));
        lineStroke.setAlpha(defaultAlpha);
    }

    private static void updateLabel(float signal, long timestamp) {
        // The label is "M" followed by the float text of the signal, for example 4.5 gives "M4.5".
        // It is set only when the signal is at least 4 and the timestamp is no more than 72 hours
        // (259,200,000 ms) before now; otherwise it is cleared.
        signalLabel = (signal >= 4 && (System.currentTimeMillis() - timestamp <= 72 * 60 * 60 * 1000)) ? "M" + signal : "";
    }
}
