package br.com.bellalio.reportmanager.model;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Report manager settings.
 */
public final class ReportManagerConfig {

    /**
     * Each array is a two-element [from, to] pair, kept by reference exactly as passed, never
     * copied.
     */
    @NotNull
    public final Integer[] sendReportExecutionWindow;
    @NotNull
    public final Integer[] sendReportDailyFromToHours;
    public final boolean wifiEnforced;
    public final boolean chargingEnforced;

    /**
     * Builds creating default values
     */
    public ReportManagerConfig() {
        // These defaults must stay equal to the Builder field defaults: window {1, 10}, daily
        // hours {0, 23}, neither Wi-Fi nor charging required.
        this(new Integer[]{1, 10}, new Integer[]{0, 23}, false, false);
    }

    public ReportManagerConfig(@NotNull Integer[] sendReportExecutionWindow, @NotNull Integer[] sendReportDailyFromToHours, boolean wifiEnforced, boolean chargingEnforced) {
        this.sendReportExecutionWindow = sendReportExecutionWindow;
        this.sendReportDailyFromToHours = sendReportDailyFromToHours;
        this.wifiEnforced = wifiEnforced;
        this.chargingEnforced = chargingEnforced;
    }

    /**
     * Builds using builder
     */
    public ReportManagerConfig(@NotNull Builder builder) {
        this(builder.getSendReportExecutionWindow(), builder.getSendReportDailyFromToHours(), builder.getWifiEnforced(),
                builder.getChargingEnforced());
    }


    @NotNull
    public final Integer[] getSendReportExecutionWindow() {
        return sendReportExecutionWindow;
    }

    @NotNull
    public final Integer[] getSendReportDailyFromToHours() {
        return sendReportDailyFromToHours;
    }

    public final boolean getWifiEnforced() {
        return wifiEnforced;
    }

    public final boolean getChargingEnforced() {
        return chargingEnforced;
    }

    /**
     * Report manager settings builder
     */
    public static final class Builder {
        @NotNull
        public Integer[] sendReportExecutionWindow = new Integer[]{1, 10};

        @NotNull
        public Integer[] sendReportDailyFromToHours = new Integer[]{0, 23};

        public boolean wifiEnforced;
        public boolean chargingEnforced;

        /**
         * Builds ReportManagerConfig
         */
        @NotNull
        public final ReportManagerConfig build() {
            // The built config shares the builder's current arrays; later setter calls replace the
            // builder's arrays and leave the built config unchanged.
            return new ReportManagerConfig(this);
        }

        @NotNull
        public final Integer[] getSendReportDailyFromToHours() {
            return sendReportDailyFromToHours;
        }

        @NotNull
        public final Integer[] getSendReportExecutionWindow() {
            return sendReportExecutionWindow;
        }

        public final boolean getWifiEnforced() {
            return wifiEnforced;
        }

        public final boolean getChargingEnforced() {
            return chargingEnforced;
        }

        /**
         * Sets if the job will only run when charging
         *
         * @param required
         */
        @NotNull
        public final Builder requiresCharging(boolean required) {
            chargingEnforced = required;
            // Returns the same builder so calls can be chained.
            return Builder.this;
        }

        /**
         * Sets if the job will only run when wifi is connected
         *
         * @param required
         */
        @NotNull
        public final Builder requiresWifi(boolean required) {
            wifiEnforced = required;
            return Builder.this;
        }

        /**
         * Sets hour of report attempt. Eg: A from 6 to 10 hours
         *
         * @param from hour
         * @param to hour
         */
        @NotNull
        public final Builder withReportDailyFromToHours(int from, int to) {

            // A rejected pair leaves the previous hours, {0, 23} by default, in place; only Timber.e is
            // called. Each bound may be 0 to 24 and their sum at most 24, so (6, 10) is accepted
            // with sum 16, while (20, 6) is rejected because 26 > 24.
            if(from < 0 || to < 0 || from > 24 || to > 24) {
                Timber.e("Invalid time, insert a value between 0 and 23");
            } else if((from+to) > 24) {
                Timber.e("Sum of fromHour and toHour MUST be less than one day.");
            } else {
                setSendReportDailyFromToHours(new Integer[]{from, to});
            }

            return Builder.this;
        }

        /**
         * Sets report sending window; the bounds are swapped when given in reverse order.
         *
         * @param fromHour window start
         * @param toHour window end
         */
        @NotNull
        public final Builder withReportExecutionWindow(final int fromHour, final int toHour) {
            // Bounds are normalised so the smaller comes first: (10, 2) is stored as {2, 10}, and
            // equal bounds are stored as given.
            if (fromHour > toHour) {
                setSendReportExecutionWindow(new Integer[]{toHour, fromHour});
            } else {
                setSendReportExecutionWindow(new Integer[]{fromHour, toHour});
            }

            return Builder.this;
        }


        private final void setSendReportExecutionWindow(@NotNull Integer[] sendReportExecutionWindow) {
            this.sendReportExecutionWindow = sendReportExecutionWindow;
        }

        private final void setSendReportDailyFromToHours(@NotNull Integer[] sendReportDailyFromToHours) {
            this.sendReportDailyFromToHours = sendReportDailyFromToHours;
        }

        private final void setWifiEnforced(boolean wifiEnforced) {
            this.wifiEnforced = wifiEnforced;
        }

        private final void setChargingEnforced(boolean chargingEnforced) {
            this.chargingEnforced = chargingEnforced;
        }
    }
}
