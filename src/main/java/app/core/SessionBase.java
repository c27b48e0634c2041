package app.core;

import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.AUTHENTICATION_TYPE;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.DISPLAY_NAME;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.LOGGED_IN_FROM_FB;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.PASSWORD;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.SPONSORED_USER;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.TRIED_IMPORT_CREDENTIALS;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.USERNAME;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.USER_COMPLEMENT_TYPE;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.USER_INFO_OBJECT;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.USER_REALM;
import static br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference.USER_TOKEN;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference;

/**
 * Shared behaviours for user sessions stored in the preferences.
 */
public abstract class SessionBase {

  public Context context;
  public SharedPreferencesWrapper prefs;

  /**
   * The context is kept as given. SessionManager passes the application context.
   */
  public SessionBase(Context context) {
    this.prefs = new SharedPreferencesWrapper(context);
    this.context = context;
  }

  /**
   * Retrieves String-length (as int) in a way which does not provoke NPEs.
   *
   * @param string String to be checked.
   * @return Int-length of string.
   */
  public final int safeLength(String string) {
    return string != null ? string.length() : 0;
  }

  /**
   * Clears stored-session-information and credentials.
   */
  public void clearSession() {
    prefs.removePreference(USERNAME);
    prefs.removePreference(PASSWORD);
    prefs.removePreference(DISPLAY_NAME);
    prefs.removePreference(USER_TOKEN);
    prefs.removePreference(USER_COMPLEMENT_TYPE);
    prefs.removePreference(USER_INFO_OBJECT);
    prefs.removePreference(LOGGED_IN_FROM_FB);
    prefs.removePreference(AUTHENTICATION_TYPE);
    prefs.removePreference(USER_REALM);
    prefs.removePreference(SPONSORED_USER);
    prefs.removePreference(USER_REALM);
    // The network behaviours are rebuilt without the signed-out user.
    if (context instanceof WifiLibraryApplication) {
      ((WifiLibraryApplication) context).restart();
    }
  }

  /**
   * Retrieves the type/category of the current session's user.
   *
   * @return A string with the user-type/category.
   */
  public String getUserType() {
    return null;
  }

  /**
   * Retrieves the username (if present).
   *
   * @return User's username (or nothing, if null).
   */
  public String getUsername() {
    return prefs.getStringPreference(USERNAME);
  }

  /**
   * Returns true if login-credentials exist.
   *
   * @return Returns TRUE if BOTH username AND password are valid and have some content.
   */
  public boolean hasCredentials() {
    int usernameLength = safeLength(prefs.getStringPreference(USERNAME));
    int passwordLength = safeLength(prefs.getStringPreference(PASSWORD));

    return (usernameLength > 0 && passwordLength > 0);
  }

  /**
   * Imports credentials stored under the legacy "pref.username" / "pref.password" keys,
   * if both exist and are not empty, and marks that an import was tried.
   *
   * @return True if the credentials were imported.
   */
  public boolean importLegacyCredentials() {
    SharedPreferences sp = prefs.getPreferences();
    String username = sp.getString("pref.username", null);
    String password = sp.getString("pref.password", null);
    // The attempt is recorded before validation, so a failed import still counts as tried. The
    // legacy keys themselves are left in place.
    prefs.putBooleanPreference(TRIED_IMPORT_CREDENTIALS, true);

    // Both values must be non-empty; one alone imports nothing.
    if (username != null && username.length() > 0
      && password != null && password.length() > 0) {
      prefs.putStringPreference(mobiwifiPreference.USERNAME, username);
      prefs.putStringPreference(mobiwifiPreference.PASSWORD, password);
      return true;
    }
    return false;
  }

  /**
   * Saves a username + password to the current user session.
   */
  public void saveCredentials(String username, String password) {
    // Values are stored as given, with no empty check, unlike the legacy import.
    prefs.putStringPreference(USERNAME, username);
    prefs.putStringPreference(PASSWORD, password);
  }
}
