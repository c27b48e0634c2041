// A stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (firebase-config is not
// served by a registry); not the real library.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
