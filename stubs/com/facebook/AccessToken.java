// Stand-in for the Facebook Android SDK (4.x API names), not the real library: the SDK is not served
// here. Nobody is ever signed in to Facebook: logins end as cancelled, and there is no token or profile.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** No one is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
