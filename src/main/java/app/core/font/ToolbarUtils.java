/*
 * Static helpers that style an Activity's toolbar and related views: elevation, background, title
 * font and case, progress tint, tablet detection and status-bar padding. Tablet status (smallest
 * width at least 600dp) decides both the landscape lock and whether status-bar handling runs at
 * all. The title font comes from a string resource and is applied through CustomTypefaceSpan.
 */
package app.core.font;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oiwifi.R;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ToolbarUtils {
    /**
     * Null toolbars are ignored. ViewCompat takes elevation in pixels, so the 8 used by addShadow
     * is not density-scaled.
     */
    public static void removeShadow(final Toolbar toolbar) {
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, 0);
        }
    }

    public static void addShadow(final Toolbar toolbar) {
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, 8);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, leaving the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static void lockSensorLandscape(Activity activity) {
        if (isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Example: a phone reporting 411dp gives false and a 600dp device gives true; a null context
     * gives false.
     */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * color is a colour resource id, resolved here because setProgressTint expects an ARGB value.
     */
    public static void tintProgressBar(final Context context, final ProgressBar progressBar, final int color) {
        setProgressTint(progressBar, ContextCompat.getColor(context, color));
    }

    public static void setProgressTint(final ProgressBar progressBar, final int color) {
        final Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();

        if (indeterminateDrawable != null) {
            // Only the indeterminate drawable is tinted; SRC_ATOP paints the colour over its
            // existing shape and alpha.
            indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setToolbarBackground(Context context, Toolbar toolbar, Drawable drawable) {
        // setBackground exists only from API 16, so older devices take the setBackgroundDrawable
        // path. Both paths fall back to R.color.toolbar_color when the drawable is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setToolbarBackgroundModern(context, toolbar, drawable);
        } else {
            setToolbarBackgroundLegacy(context, toolbar, drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setToolbarBackgroundModern(Context context, Toolbar toolbar, Drawable backgroundDrawable) {
        if (toolbar != null) {
            if (backgroundDrawable != null) {
                toolbar.setBackground(backgroundDrawable);
            } else {
                toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_color));
            }
        }
    }

    public static void setToolbarBackgroundLegacy(Context context, Toolbar toolbar, Drawable backgroundDrawable) {
        if (toolbar != null) {
            if (backgroundDrawable != null) {
                toolbar.setBackgroundDrawable(backgroundDrawable);
            } else {
                toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_color));
            }
        }
    }

    /**
     * Tablets are left untouched. On phones at API 19 or above the toolbar is padded down by the
     * status bar height, and a tint manager is added only on API 19 exactly or on Samsung devices.
     * Example: a Samsung phone on API 21 gets the fixed translucent tint, any phone on API 19 gets
     * color_primary_dark, and other makers above 19 get only the padding.
     */
    public static void applyTranslucentStatusBar(final Activity activity, final Toolbar toolbar) {
        if (!isTablet(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.MANUFACTURER.equals("samsung")) {
                    final SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setNavigationBarTintEnabled(true);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.MANUFACTURER.equals("samsung")) {
                        tintManager.setStatusBarTintColor(Color.parseColor("#20000000"));
                    } else {
                        tintManager.setStatusBarTintColor(ContextCompat.getColor(activity, R.color.color_primary_dark));
                    }
                }
                // Sets all four paddings, zeroing left, right and bottom; toolbar must be non-null
                // here.
                toolbar.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        }
    }

    public static void setToolbarTitle(Context context, Toolbar toolbar, String toolbarTitle) {
        final boolean allCaps = context.getResources().getBoolean(R.bool.toolbar_allCaps);
        // The title is cased before the span is built so the span's end index matches the final
        // string length, which toUpperCase can change.
        toolbarTitle = allCaps ? toolbarTitle.toUpperCase() : toolbarTitle;
        String typefaceTitle = context.getString(R.string.toolbar_font);

        // The font resource value "none" turns the span off; any other value is used as an asset
        // path.
        if (!typefaceTitle.contentEquals("none")) {
            SpannableString spannableToolbarTitle = new SpannableString(toolbarTitle);
            spannableToolbarTitle.setSpan(new CustomTypefaceSpan(context, typefaceTitle), 0, toolbarTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(spannableToolbarTitle);
        } else {
            toolbar.setTitle(toolbarTitle);
        }
    }
}
