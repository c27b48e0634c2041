/*
 * Creates a FixUtil for the given context and runs its applyFixes on every call, keeping no state
 * between calls.
 */
package app.core;

import android.content.Context;

import br.com.bellalio.wifi.util.FixUtil;

import org.jetbrains.annotations.NotNull;

public final class AppFixer {
    public static final void runFix(@NotNull Context context) {
        FixUtil fixUtil = new FixUtil(context);
        fixUtil.applyFixes();
    }

}
