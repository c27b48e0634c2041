/*
 * Converts integer sizes between dp and pixels using the system display density. Each constant
 * names the unit of its input.
 */
package br.com.bellalio.platypus.ads.mobioda.util;

import android.content.res.Resources;

public enum DimensionUnit {
    DP {
        @Override
        public int toPx(int i) {
            Resources system = Resources.getSystem();
            // The result truncates toward zero: 3 dp at density 1.5 is 4.5, which returns 4.
            return (int) (i * system.getDisplayMetrics().density);
        }

        @Override
        public int toDp(int i) {
            return i;
        }
    },
    PX {
        @Override
        public int toPx(int i) {
            return i;
        }

        @Override
        public int toDp(int i) {
            Resources system = Resources.getSystem();
            return (int) (i / system.getDisplayMetrics().density);
        }
    };

    public abstract int toDp(int i);

    public abstract int toPx(int i);
}
