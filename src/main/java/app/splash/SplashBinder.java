/*
 * Starts the splash countdown with SplashDuration's length. When it completes, the activity opens
 * the drawer and finishes, which removes the splash from the back stack.
 */
package app.splash;

import br.com.bellalio.wifi.splash.SplashActivity;
import br.com.bellalio.wifi.splash.SplashView;

public class SplashBinder {
    public static void bind(SplashActivity activity, SplashDuration duration, SplashView view) {
        view.startCountdown(duration.getDurationMs());

        view.addListener(() -> {
            activity.navigateToDrawer();
            activity.finish();
        }, SplashView.ListenerTypes.COUNTDOWN_COMPLETED);
    }
}
