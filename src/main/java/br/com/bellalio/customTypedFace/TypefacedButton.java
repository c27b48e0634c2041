/*
 * A Button whose two XML-inflation constructors pass their attribute set to
 * TypefaceHelper.applyTypeface. The call is skipped while isInEditMode() reports the layout
 * editor, and the Context-only constructor has no attributes and never calls it.
 */
package br.com.bellalio.customTypedFace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import custom.typeface.helper.TypefaceHelper;

public class TypefacedButton extends Button {

    public TypefacedButton(Context context) {
        super(context);
    }

    public TypefacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypefaceHelper.applyTypeface(attrs, this);
        }
    }

    public TypefacedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            TypefaceHelper.applyTypeface(attrs, this);
        }
    }
}
