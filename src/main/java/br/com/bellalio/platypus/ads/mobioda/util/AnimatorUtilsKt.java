/*
 * Builds a collapsing circular-reveal animation that hides a view and wraps it in an AnimatorSet,
 * which the caller has to start. The result is null below Lollipop or when the view is not
 * attached to a window, so callers must allow for having no animator.
 */
package br.com.bellalio.platypus.ads.mobioda.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnimatorUtilsKt {
    @Nullable
    public static final Animator hideAnimation(@NotNull View view) {
        AnimatorSet animator = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The start radius is the view's diagonal, which is large enough to cover the view: a
            // 30×40 view gives 50, shrinking to 0.
            float endRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
            if (view.isAttachedToWindow()) {
                Animator circularReveal =
                        ViewAnimationUtils.createCircularReveal(
                                view,
                                (int) ((view.getX() + view.getWidth()) / 2),
                                (int) ((view.getY() + view.getHeight()) / 2),
                                endRadius,
                                0);

                animator = new AnimatorSet();
                animator.play(circularReveal);
            }
        }

        return animator;
    }
}
