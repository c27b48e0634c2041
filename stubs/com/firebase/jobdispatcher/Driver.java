// A plain stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher), not the real library.
package com.firebase.jobdispatcher;

public interface Driver {
    boolean isAvailable();
}
