/*
 * Looks up resource IDs by name for color, drawable and string resources in the calling app's own
 * package, returning 0 when no resource of that name and type exists. Each method first checks
 * both arguments and throws NullPointerException if either is null.
 */
package app.wifi.ext;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ContextExtensionsKt {
    public static final int getColorIdentifier(@NotNull Context context, @NotNull String name) {
        Intrinsics.checkNotNullParameter(context, "$this$getIdentifierForColor");
        Intrinsics.checkNotNullParameter(name, "name");
        // An unknown name gives 0, which is not a valid resource ID, so callers must check it
        // before passing it to getColor or similar.
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static final int getDrawableIdentifier(@NotNull Context context, @NotNull String name) {
        Intrinsics.checkNotNullParameter(context, "$this$getIdentifierForDrawable");
        Intrinsics.checkNotNullParameter(name, "name");
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static final int getStringIdentifier(@NotNull Context context, @NotNull String name) {
        Intrinsics.checkNotNullParameter(context, "$this$getIdentifierForString");
        Intrinsics.checkNotNullParameter(name, "name");
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
