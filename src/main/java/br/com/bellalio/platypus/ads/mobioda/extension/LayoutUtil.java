/*
 * Resolves resource ids by name and inflates layouts from a Context or a Fragment. Each inflate
 * overload gets a LayoutInflater for its context and null-checks the returned view before handing
 * it back.
 */
package br.com.bellalio.platypus.ads.mobioda.extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutUtil {
    /**
     * Looks the id up at run time in the app's own package, taking the type string from
     * resType.getName(). Android's getIdentifier returns 0 when nothing matches, so callers must
     * treat 0 as not found.
     */
    public static final int fromRes(@NotNull Context context, @NotNull Res resType, @NotNull String name) {
        Intrinsics.checkNotNullParameter(context, "$this$fromRes");
        Intrinsics.checkNotNullParameter(resType, "resType");
        Intrinsics.checkNotNullParameter(name, "name");
        return context.getResources().getIdentifier(name, resType.getName(), context.getPackageName());
    }

    /**
     * Needs the fragment to be attached, since getActivity() is null otherwise. With a non-null
     * parent, the view is attached to it and the parent is what comes back, not the inflated root.
     */
    @NotNull
    public static final View inflate(@NotNull Fragment fragment, int layoutRes, @Nullable ViewGroup parent) {
        Intrinsics.checkNotNullParameter(fragment, "$this$inflate");
        View inflate = LayoutInflater.from(fragment.getActivity()).inflate(layoutRes, parent);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(this\u2026nflate(layoutRes, parent)");
        return inflate;
    }

    /**
     * Same return rule as the Fragment overload: a non-null parent is attached to and returned.
     */
    @NotNull
    public static final View inflate(@NotNull Context context, int layoutRes, @Nullable ViewGroup parent) {
        Intrinsics.checkNotNullParameter(context, "$this$inflate");
        View inflate = LayoutInflater.from(context).inflate(layoutRes, parent);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(this\u2026nflate(layoutRes, parent)");
        return inflate;
    }

    /**
     * With attachToRoot false, the parent supplies only layout params and the inflated root itself
     * is returned.
     */
    @NotNull
    public static final View inflate(@NotNull Context context, int layoutRes, @Nullable ViewGroup parent, boolean attachToRoot) {
        Intrinsics.checkNotNullParameter(context, "$this$inflate");
        View inflate = LayoutInflater.from(context).inflate(layoutRes, parent, attachToRoot);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(this\u2026es, parent, attachToRoot)");
        return inflate;
    }
}
