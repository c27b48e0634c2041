package br.com.bellalio.wifi.account.start;

import br.com.bellalio.wifi.account.domain.model.AssociateResponse;
import br.com.bellalio.wifi.account.domain.model.FbAssociationData;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.f;

import app.core.SessionManager;
import app.presenter.ModelBase;

import m.f.d;
import m.f.e;
import m.f.m_2;

/**
 * Handles Facebook login results. It either links Facebook to stored credentials or signs in with
 * the login result.
 */
public class AccountStartModel extends ModelBase
{

    public SessionManager storage;
    public m_2 profileTracker;
    public Profile currentProfile;

    public AccountStartModel(final d callbackManager, SessionManager storage)
    {
        this.registerFacebookCallback(callbackManager);
        this.storage = storage;
    }

    /**
     * An existing access token asks for logout before the login dialog is shown.
     */
    public void checkLoginState()
    {
        if (AccessToken.g() != null) {
            notifyListeners(ListenerTypes.LOGOUT_AND_SHOW_LOGIN_DIALOG);
        } else {
            notifyListeners(ListenerTypes.SHOW_LOGIN_DIALOG);
        }
    }

    public final void registerFacebookCallback(final d callbackManager)
    {
        LoginManager.e().r(callbackManager, new e<f>() {
            @Override
            public void onSuccess(final f loginResult)
            {
                // The profile may not be loaded yet. In that case the tracker fills currentProfile
                // later. The success event below is sent right away, so currentProfile can still
                // be null when handleFacebookLogin runs.
                if (Profile.c() == null) {
                    (profileTracker = new m_2() {
                        @Override
                        public void c(final Profile profile, final Profile profile2)
                        {
                            currentProfile = profile2;
                            e();
                        }
                    }).d();
                } else {
                    currentProfile = Profile.c();
                }
                AccountStartModel.this.notifyListeners(ListenerTypes.ON_FACEBOOK_LOGIN_SUCCESS, loginResult);
            }

            @Override
            public void onCancel()
            {
                notifyListeners(ListenerTypes.ON_FACEBOOK_LOGIN_CANCELED);
            }

            @Override
            public void a(final FacebookException error)
            {
                notifyListeners(ListenerTypes.ON_FACEBOOK_LOGIN_ERROR, error);
            }
        });
    }

    /**
     * With stored credentials this builds association data. Without them it only forwards the
     * login result for authentication.
     */
    public void handleFacebookLogin(final f loginResult)
    {
        if (this.storage.hasStoredCredentials()) {
            FbAssociationData data = new FbAssociationData();

            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.userInfo = storage.getUserInfo2();
            userInfoResponse.userToken = loginResult.a().q();
            userInfoResponse.username = storage.getUsername();
            data.userInfoResponse = userInfoResponse;

            // The token is read now and is used later inside the tracker callback.
            final AccessToken accessToken = AccessToken.g();
            m_2 profileTracker = new m_2() {
                @Override
                public void c(final Profile oldProfile, final Profile currentProfile)
                {
                    e();
                    // A null profile never produces DO_ASSOCIATION.
                    if (currentProfile != null) {
                        data.facebookId = currentProfile.d();
                        data.facebookAccessToken = accessToken.q();
                        notifyListeners(ListenerTypes.DO_ASSOCIATION, data);
                    }
                }
            };

            // No profile yet means waiting for the tracker. Otherwise the association is sent
            // immediately.
            if (currentProfile == null) {
                profileTracker.d();
            } else {
                data.facebookId = currentProfile.d();
                data.facebookAccessToken = accessToken.q();
                if (profileTracker.b()) {
                    profileTracker.e();
                }
                notifyListeners(ListenerTypes.DO_ASSOCIATION, data);
            }
        } else {
            this.notifyListeners(AccountStartModel.ListenerTypes.DO_AUTHENTICATION, loginResult);
        }
    }

    public void onUserInfoSaved(final UserInfoResponse userInfoResponse)
    {
        // The session is stored before listeners are told, so they see the saved credentials.
        this.storage.loginWithFacebook(userInfoResponse);
        this.notifyListeners(ListenerTypes.SAVED_CREDENTIALS, userInfoResponse.userToken);
    }

    public void onAssociated(final AssociateResponse associateResponse)
    {
        // Saved first, then reported, in the same order as onUserInfoSaved.
        this.storage.saveAssociateResponse(associateResponse);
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
