/*
 * Reads an access flag from the private "oauthPrefs" preferences file; hasAccess is false when the
 * flag was never written.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class OAuthPrefs {

    public SharedPreferences prefs;

    public OAuthPrefs(Context context) {
        prefs = context.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
    }

    public boolean hasAccess() {
        return prefs.getBoolean("hasAccess", false);
    }

}
