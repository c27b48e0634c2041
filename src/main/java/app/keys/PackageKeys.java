/*
 * Builds app-specific keys by putting the package name directly in front of the key, with no
 * separator.
 */
package app.keys;

import android.content.Context;

public class PackageKeys {

	public static String withPackagePrefix(Context context, String key) {
		return context.getPackageName() + key;
	}
	
}
