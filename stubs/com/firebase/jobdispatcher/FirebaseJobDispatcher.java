// A plain stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher), not the real library.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }
}
