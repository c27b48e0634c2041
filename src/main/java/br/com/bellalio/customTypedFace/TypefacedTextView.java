/*
 * A TextView that follows the same pattern as TypefacedButton. Constructors that receive XML
 * attributes hand them to TypefaceHelper.applyTypeface, except inside the layout editor, and the
 * Context-only constructor skips that call.
 */
package br.com.bellalio.customTypedFace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import custom.typeface.helper.TypefaceHelper;

public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context) {
        super(context);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypefaceHelper.applyTypeface(attrs, this);
        }
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            TypefaceHelper.applyTypeface(attrs, this);
        }
    }

}
