/*
 * Handles Facebook login for the start screen and turns each outcome into a listener event. The
 * callback registered in the constructor records the current profile and reports success, cancel
 * or error; if the profile is not loaded yet, a ProfileTracker waits for it. handleFacebookLogin
 * then chooses association when stored credentials exist, and plain authentication otherwise.
 * onUserInfoSaved and onAssociated store server replies through the session storage and then
 * announce that the credentials were saved.
 */
package br.com.bellalio.wifi.account.start;

import br.com.bellalio.wifi.account.domain.model.AssociateResponse;
import br.com.bellalio.wifi.account.domain.model.FbAssociationData;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import app.core.SessionManager;
import app.presenter.ModelBase;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.ProfileTracker;

public class AccountStartModel extends ModelBase
{

    public SessionManager storage;
    public ProfileTracker profileTracker;
    /**
     * Profile captured after login. It may still be null when handleFacebookLogin runs, if the
     * tracker has not fired yet.
     */
    public Profile currentProfile;

    public AccountStartModel(final CallbackManager callbackManager, SessionManager storage)
    {
        this.registerFacebookCallback(callbackManager);
        this.storage = storage;
    }

    public void checkLoginState()
    {
        // When a current access token already exists, listeners get the logout variant of the
        // show-dialog event.
        if (AccessToken.getCurrentAccessToken() != null) {
            notifyListeners(ListenerTypes.LOGOUT_AND_SHOW_LOGIN_DIALOG);
        } else {
            notifyListeners(ListenerTypes.SHOW_LOGIN_DIALOG);
        }
    }

    public final void registerFacebookCallback(final CallbackManager callbackManager)
    {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult)
            {
                // The profile may not be loaded right after login. In that case the tracker keeps
                // the next profile it sees and stops itself after that one change.
                if (Profile.getCurrentProfile() == null) {
                    (profileTracker = new ProfileTracker() {
                        @Override
                        public void onCurrentProfileChanged(final Profile profile, final Profile profile2)
                        {
                            currentProfile = profile2;
                            stopTracking();
                        }
                    }).startTracking();
                } else {
                    currentProfile = Profile.getCurrentProfile();
                }
                // Fired at once rather than after the tracker, so currentProfile can still be null
                // at this point.
                AccountStartModel.this.notifyListeners(ListenerTypes.ON_FACEBOOK_LOGIN_SUCCESS, loginResult);
            }

            @Override
            public void onCancel()
            {
                notifyListeners(ListenerTypes.ON_FACEBOOK_LOGIN_CANCELED);
            }

            @Override
            public void onError(final FacebookException error)
            {
                notifyListeners(ListenerTypes.ON_FACEBOOK_LOGIN_ERROR, error);
            }
        });
    }

    public void handleFacebookLogin(final LoginResult loginResult)
    {
        // With stored credentials, the result becomes an association request built from the stored
        // user. Without them, the login result goes out as DO_AUTHENTICATION.
        if (this.storage.hasCredentials()) {
            FbAssociationData data = new FbAssociationData();

            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.userInfo = storage.getUserInfo();
            // userToken holds the Facebook login token, not a stored one.
            userInfoResponse.userToken = loginResult.getAccessToken().getToken();
            userInfoResponse.username = storage.getUsername();
            data.userInfoResponse = userInfoResponse;

            // Captured now and read later inside the tracker callback.
            final AccessToken accessToken = AccessToken.getCurrentAccessToken();
            ProfileTracker profileTracker = new ProfileTracker() {
                @Override
                public void onCurrentProfileChanged(final Profile oldProfile, final Profile currentProfile)
                {
                    stopTracking();
                    // A change to no profile sends nothing, so association waits for a real
                    // profile.
                    if (currentProfile != null) {
                        data.facebookId = currentProfile.getId();
                        data.facebookAccessToken = accessToken.getToken();
                        notifyListeners(ListenerTypes.DO_ASSOCIATION, data);
                    }
                }
            };

            // With no profile yet, association is deferred to the tracker's first change;
            // otherwise it is sent at once.
            if (currentProfile == null) {
                profileTracker.startTracking();
            } else {
                data.facebookId = currentProfile.getId();
                data.facebookAccessToken = accessToken.getToken();
                // Stops the tracker if it is tracking, so it cannot send a second DO_ASSOCIATION
                // later.
                if (profileTracker.isTracking()) {
                    profileTracker.stopTracking();
                }
                notifyListeners(ListenerTypes.DO_ASSOCIATION, data);
            }
        } else {
            this.notifyListeners(AccountStartModel.ListenerTypes.DO_AUTHENTICATION, loginResult);
        }
    }

    public void onUserInfoSaved(final UserInfoResponse userInfoResponse)
    {
        // Stored before notifying, so listeners already see the saved session.
        this.storage.loginWithFacebook(userInfoResponse);
        this.notifyListeners(ListenerTypes.SAVED_CREDENTIALS, userInfoResponse.userToken);
    }

    public void onAssociated(final AssociateResponse associateResponse)
    {
        this.storage.saveAssociateResponse(associateResponse);
        // Same order as onUserInfoSaved: the response is saved first, then announced with the
        // response itself.
        notifyListeners(ListenerTypes.SAVED_FB_CREDENTIALS, associateResponse);
    }

    public enum ListenerTypes {
        ON_FACEBOOK_LOGIN_SUCCESS,
        ON_FACEBOOK_LOGIN_CANCELED,
        ON_FACEBOOK_LOGIN_ERROR,
        HAS_CONNECTIVITY,
        HAS_NOT_CONNECTIIVTY,
        SHOW_LOGIN_DIALOG,
        LOGOUT_AND_SHOW_LOGIN_DIALOG,
        DO_AUTHENTICATION,
        DO_ASSOCIATION,
        SAVED_CREDENTIALS, SAVED_FB_CREDENTIALS
    }
}
