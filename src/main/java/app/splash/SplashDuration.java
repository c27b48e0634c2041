/*
 * Supplies a fixed splash countdown of 2000 milliseconds, two seconds.
 */
package app.splash;

public class SplashDuration {
    public long getDurationMs() {
        return 2 * 1000;
    }
}
