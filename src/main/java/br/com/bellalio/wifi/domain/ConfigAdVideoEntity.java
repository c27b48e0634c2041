/*
 * Video ad settings: an on switch, the gap before the next ad and how long an ad lives, with
 * defaults used where a value is unset.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class ConfigAdVideoEntity implements Serializable {
    public static final int DEFAULT_TIME_FOR_NEXT_MINUTES = 30;
    public static final int DEFAULT_TTL_SECONDS = 120;

    public boolean enabled;
    /**
     * timeForNext is in milliseconds, since getDefault converts 30 minutes to 1,800,000;
     * secondsToLive is in seconds.
     */
    public long timeForNext;
    public long secondsToLive;

    public ConfigAdVideoEntity() {
    }

    public ConfigAdVideoEntity(boolean enabled, long timeForNext, long secondsToLive) {
        this.enabled = enabled;
        this.timeForNext = timeForNext;
        this.secondsToLive = secondsToLive;
    }

    public static ConfigAdVideoEntity getDefault() {
        return new ConfigAdVideoEntity(true, TimeUnit.MINUTES.toMillis(DEFAULT_TIME_FOR_NEXT_MINUTES), DEFAULT_TTL_SECONDS);
    }

    public long getMillisForNext() {
        return this.timeForNext;
    }

    /**
     * A zero or negative lifetime falls back to 120 seconds, which gives 120,000 ms.
     */
    public long getMillisToLive() {
        long seconds = this.secondsToLive;
        if (seconds <= 0) {
            seconds = DEFAULT_TTL_SECONDS;
        }
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    /**
     * Returns true only when timeForNext is positive and one of three things holds: no run is
     * recorded (0), the clock reads earlier than the last run, or more than timeForNext has
     * passed. Example: with a last run at 1,000,000 and a gap of 1,800,000, it returns true once
     * now exceeds 2,800,000.
     */
    public boolean hasPassedMinimumTime(long lastExecutionMillis) {
        long nowMillis = System.currentTimeMillis();

        if (timeForNext > 0
                &&
                (lastExecutionMillis == 0
                        || calculateDifferenceMillis(lastExecutionMillis, nowMillis) < 0
                        || nowMillis > (lastExecutionMillis + timeForNext))) {
            return true;
        } else {
            return false;
        }
    }

    private long calculateDifferenceMillis(long fromMillis, long toMillis) {
        return toMillis - fromMillis;
    }
}
