/*
 * Converts integer sizes between density-independent pixels and physical pixels using the system
 * display density. Each constant returns its own unit unchanged, and conversions truncate toward
 * zero, so at density 2.75 DP.toPx(10) gives 27.
 */
package br.com.bellalio.mobioda.util;

import android.content.res.Resources;

public enum DimensionUnit {
    DP {
        @Override
        public int toPx(int dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        }

        @Override
        public int toDp(int dp) {
            return dp;
        }
    }, PX {
        @Override
        public int toDp(int px) {
            return (int) (px / Resources.getSystem().getDisplayMetrics().density);
        }

        @Override
        public int toPx(int px) {
            return px;
        }
    };

    /**
     * Both constants override both methods, so these base bodies run for neither of them.
     */
    public int toDp(int dp) {
        throw new AbstractMethodError();
    }

    public int toPx(int px) {
        throw new AbstractMethodError();
    }

}
