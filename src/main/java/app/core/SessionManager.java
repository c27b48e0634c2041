package app.core;

import android.content.Context;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.AssociateResponse;
import br.com.bellalio.wifi.account.domain.model.InfoEntity;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.domain.repository.UserInfoRepository;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference;

import org.jetbrains.annotations.Nullable;

/**
 * Provides access to the logged in user data.
 */
public class SessionManager extends SessionBase {
  public static SessionManager instance;

  /**
   * The stored password is migrated on every construction, so legacy token markers are stripped
   * before any getter reads it.
   */
  public SessionManager(Context context) {
    super(context);
    migrateStoredToken();
  }

  /**
   * The first caller's application context is cached, so a later call with a different context
   * still gets the same instance.
   */
  public static SessionManager getInstance(Context context) {
    if (instance == null) {
      instance = new SessionManager(context.getApplicationContext());
    }

    return instance;
  }

  /**
   * A repository user with info maps to PREMIUM or SPONSORED, a user without info to "N/A", and no
   * user to the base value.
   */
  @Override
  public String getUserType() {
    UserInfo userInfoObject = UserInfoRepository.getInstance(context).getUserInfo();
    if (userInfoObject != null) {
      InfoEntity info = userInfoObject.getInfo();
      if (info != null) {
        return (info.getSponsoredOptIn() == null) ? "PREMIUM" : "SPONSORED";
      } else {
        return "N/A";
      }
    } else {
      return super.getUserType();
    }
  }

  /**
   * Retrieves a user-facing name, for use in visual rendering.
   *
   * This is NOT the user's username!
   *
   * @param userInfo The current user's full information object.
   * @return A user-presentable name that is friendly. Returns the first two parts of the name if
   * available, or email as fallback-method, or a default-simple string as ultimate fallback.
   */
  public final String getDisplayName(@Nullable UserInfo userInfo) {
    String displayName = context.getString(R.string.drawermenu_header_default_name);

    if (userInfo != null && userInfo.getInfo() != null) {
      InfoEntity info = userInfo.getInfo();

      String name = info.getName();
      String email = info.getEmail();

      // An empty name falls through to the email, and an empty email to the default string
      // resource.
      if (name != null && !name.isEmpty()) {
        // Splitting on single spaces keeps empty parts. "Ana Maria Silva" gives "Ana Maria", but "
        // Ana" gives " Ana".
        String[] nameSplit = name.split(" ");
        if (nameSplit.length > 1) {
          displayName = nameSplit[0] + ' ' + nameSplit[1];
        } else {
          displayName = name;
        }

      } else if (email != null && !email.isEmpty()) {
        displayName = email;

      }
    }

    return displayName;
  }

  /**
   * Strips the legacy token markers from the stored password, marking the user as
   * sponsored when the sponsored marker is present.
   */
  public final void migrateStoredToken() {
    String password = prefs.getStringPreference(mobiwifiPreference.PASSWORD);

    // Nothing is rewritten unless the "TOKEN##" marker is present, so an already-migrated password
    // stays unchanged.
    if (CardNumberMasker.isNotEmpty(password)
      && password.contains("TOKEN##")) {
      String newPassword = password.replace("TOKEN##", "");

      // "##A#Y" must be checked before "##A", because "##A" is its prefix and removing it first
      // would leave "#Y" behind. For example, "TOKEN##abc##A#Y" becomes "abc" and marks the user
      // sponsored.
      if (newPassword.contains("##A#Y")) {
        newPassword = newPassword.replace("##A#Y", "");
        prefs.setSponsoredUser();
      } else if (newPassword.contains("##A")) {
        newPassword = newPassword.replace("##A", "");
      }

      prefs.putStringPreference(mobiwifiPreference.PASSWORD, newPassword);

    }
  }

  /**
   * Builds a token string from the stored password, wrapped in the token markers.
   * Will return null if no password is currently stored.
   */
  @Nullable
  public String buildStoredToken() {
    // Stored password "abc" gives "TOKEN##abc##A", or "TOKEN##abc##A#Z" for a sponsored user.
    String tokenSuffix = prefs.isSponsoredUser()
      ? "##A#Z"
      : "##A";
    String password = prefs.getStringPreference(mobiwifiPreference.PASSWORD);

    if (CardNumberMasker.isNotEmpty(password)) {
      return "TOKEN##"
        + password
        + tokenSuffix;
    }

    return null;
  }

  /**
   * Retrieves the full UserInfo object, from a repository.
   *
   * @return The UserInfo object from a configured repository, possibly null.
   */
  public UserInfo getUserInfo() {
    return UserInfoRepository.getInstance(context).getUserInfo();
  }

  public String getUserToken() {
    return prefs.getStringPreference(mobiwifiPreference.USER_TOKEN);
  }

  public String getAuthorizationHeader() {
    // Custom Auth Header. NOTE: Not the same as OAuth!
    String userToken = getUserToken();
    // A missing token still yields a header, "TOKEN " with a trailing space.
    if (userToken == null) {
      userToken = "";
    }
    return "TOKEN " + userToken;
  }

  public boolean isLoggedIn() {
    String userToken = getUserToken();
    return userToken != null && !userToken.isEmpty();
  }

  /**
   * Ready once a signed-in user's info is stored; a signed-out user is ready at once.
   */
  public boolean isReady() {
    return !isLoggedIn() || getUserInfo() != null;
  }

  /**
   * The tag that marks this user's reports: the stored username.
   */
  public String getSessionTag() {
    return getUsername();
  }

  /**
   * This reflects only the Facebook login flag, not whether a user token exists (see isLoggedIn).
   */
  public boolean isSessionActive() {
    return prefs.isLoggedInFromFb();
  }

  public void loginWithFacebook(UserInfoResponse response) {
    if (response != null) {
      response.authenticationType = MCareWisprBehaviour.AuthenticationType.FACEBOOK;
    }

    saveUserInfoResponse(response);
    prefs.putBooleanPreference(mobiwifiPreference.LOGGED_IN_FROM_FB, true);
  }

  public void saveAssociateResponse(AssociateResponse response) {
    if (response != null) {
      UserInfoResponse userInfoResponse = response.userInfoResponse;
      if (userInfoResponse != null) {
        userInfoResponse.authenticationType = MCareWisprBehaviour.AuthenticationType.FACEBOOK;
      }
    }

    saveUserSession(response.userInfoResponse, response.userToken);
    prefs.putBooleanPreference(mobiwifiPreference.LOGGED_IN_FROM_FB, true);
  }

  public void saveUserInfoResponse(UserInfoResponse response) {
    saveUserSession(response, null);
  }

  /**
   * Saves all user-data (to the preferences and to the user-info repository), from a
   * backend-retrieved user-info response. Uses the provided tokenField parameter, but if it is
   * not provided uses the {@link UserInfoResponse#userToken} as the value to be saved.
   *
   * @param userRegistration Backend-retrieved user-info response
   * @param tokenField User-token, possibly null or empty
   */
  public final void saveUserSession(UserInfoResponse userRegistration, String tokenField) {
    // An empty argument is treated like null, so the response's own token is used.
    if (tokenField == null || tokenField.isEmpty()) {
      tokenField = userRegistration.userToken;
    }

    UserInfo user = userRegistration.userInfo;
    
    // Without a userInfo nothing is written, not even the token.
    if (user != null) {
      // Only an opt-in of Boolean true marks the user sponsored. Null or false both store false.
      boolean isSponsoredUser = user.getInfo() != null
        && user.getInfo().getSponsoredOptIn() != null
        && user.getInfo().getSponsoredOptIn();

      prefs.putStringPreference(mobiwifiPreference.USERNAME, userRegistration.username);
      // The same token is stored as both PASSWORD and USER_TOKEN.
      prefs.putStringPreference(mobiwifiPreference.PASSWORD, tokenField);
      prefs.putBooleanPreference(mobiwifiPreference.SPONSORED_USER, isSponsoredUser);
      prefs.putStringPreference(mobiwifiPreference.DISPLAY_NAME, getDisplayName(user));
      prefs.putStringPreference(mobiwifiPreference.USER_TOKEN, tokenField);
      prefs.putStringPreference(mobiwifiPreference.USER_COMPLEMENT_TYPE, user.getComplementType());

      // A null type keeps whatever authentication type was stored before.
      if (userRegistration.authenticationType != null) {
        prefs.setAuthenticationType(userRegistration.authenticationType);
      }

      UserInfoRepository.getInstance(context.getApplicationContext()).saveUserInfo(user);
      // The network behaviours are rebuilt with the signed-in user and token.
      if (context instanceof WifiLibraryApplication) {
        ((WifiLibraryApplication) context).restart();
      }
    }
  }

  /**
   * Returns null when there is no user or no info. A null opt-in means USER_PREMIUM, any other
   * value USER_SPONSORED.
   */
  public static String getUserTypeName(@Nullable UserInfo userInfo) {
    if (userInfo == null || userInfo.getInfo() == null) {
      return null;
    }

    InfoEntity info = userInfo.getInfo();
    return info.getSponsoredOptIn() == null ? "USER_PREMIUM" : "USER_SPONSORED";
  }

}
