package custom.typeface.helper;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Applies the typeface named in a view's XML attribute {@code typeface} (any namespace): an asset
 * path such as "fonts/Foo.ttf". Without the attribute the view keeps its typeface.
 */
public final class TypefaceHelper {

    private TypefaceHelper() {
    }

    public static void applyTypeface(AttributeSet attrs, TextView view) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("typeface".equals(attrs.getAttributeName(i))) {
                String asset = attrs.getAttributeValue(i);
                if (asset != null && !asset.isEmpty()) {
                    view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), asset));
                }
                return;
            }
        }
    }
}
