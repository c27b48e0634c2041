package app.wifi.ext;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import p.x.c.r_2;

public final class ContextExtensionsKt {
    /**
     * Each lookup returns 0 when the name has no resource of that type in this package. Check for
     * 0 before using the id.
     */
    public static final int getColorIdentifier(@NotNull Context context, @NotNull String name) {
        r_2.c(context, "$this$getIdentifierForColor");
        r_2.c(name, "name");
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static final int getDrawableIdentifier(@NotNull Context context, @NotNull String name) {
        r_2.c(context, "$this$getIdentifierForDrawable");
        r_2.c(name, "name");
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static final int getStringIdentifier(@NotNull Context context, @NotNull String name) {
        r_2.c(context, "$this$getIdentifierForString");
        r_2.c(name, "name");
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
