package org.fenberex.dialmyapp.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's resources.
 */
public class LibraryResourcesIdentifierUtil {
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getIdIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAndroidIdIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", "android");
    }
}
