/*
 * Holds a user's sign-in data in public fields. One constructor sets only the loggedInFromFb flag
 * and source. The other sets the credentials, display name, token, complement type and sponsored
 * flag, and leaves the remaining fields at their Java defaults.
 */
package app.wifi.auth;

public class AuthData {

    public String username;
    public String password;
    public String displayName;
    public String userToken;
    public String complementType;
    public String source;
    public boolean sponsored;
    public boolean loggedInFromFb;

    public AuthData(boolean loggedInFromFb, String source) {
        this.loggedInFromFb = loggedInFromFb;
        this.source = source;
    }

    public AuthData(String username, String password, String displayName, String userToken,
                    String complementType, boolean isSponsored) {
        this.username = username;
        this.password = password;
        this.displayName = displayName;
        this.userToken = userToken;
        this.complementType = complementType;
        this.sponsored = isSponsored;
    }

}
