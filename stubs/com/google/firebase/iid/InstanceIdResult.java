// A stand-in for Firebase Instance ID's InstanceIdResult (firebase-iid is not served by a
// registry); not the real library.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
