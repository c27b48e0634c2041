/*
 * Loads a typeface from the app's assets by path, creating a new Typeface on every call;
 * applyTypeface sets it on the given view and returns that same view for chaining.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

	public static Typeface loadTypeface(final Context context, final String asset) {
		return Typeface.createFromAsset(context.getAssets(), asset);
	}

	public static TextView applyTypeface(final TextView view, final String assetFontFile) {
		Context context = view.getContext();
		Typeface tf = Typeface.createFromAsset(context.getAssets(), assetFontFile);
		view.setTypeface(tf);
		return view;
	}
	
}
