package vendor.facebook;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

/**
 * Watches the signed-in Facebook profile. Created idle; startWatching begins reporting changes
 * to onProfileChanged.
 */
public abstract class ProfileWatcher {

    private final ProfileTracker tracker = new ProfileTracker() {
        @Override
        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            onProfileChanged(oldProfile, currentProfile);
        }
    };

    public ProfileWatcher() {
        tracker.stopTracking();
    }

    public abstract void onProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startWatching() {
        tracker.startTracking();
    }

    public void stopWatching() {
        tracker.stopTracking();
    }

    public boolean isWatching() {
        return tracker.isTracking();
    }
}
