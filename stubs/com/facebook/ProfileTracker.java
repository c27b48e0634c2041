// Stand-in for the Facebook Android SDK (4.x API names), not the real library: the SDK is not served
// here. Nobody is ever signed in to Facebook: logins end as cancelled, and there is no token or profile.
package com.facebook;

public abstract class ProfileTracker {

    private boolean tracking;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
