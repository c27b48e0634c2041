package br.com.bellalio.wifi.account.fbconnect;

import app.core.SessionManager;
import app.presenter.ModelBase;
import br.com.bellalio.wifi.account.domain.model.FacebookUser;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.domain.model.UserStatus;

/**
 * Confirming the linked account checks its status, reads its user info and its sponsored opt-in,
 * then saves the session.
 */
public class FbConnectModel extends ModelBase {

    public enum ListenerTypes {
        SHOW_CONFIRMATION_VIEW,
        CALL_USER_STATUS,
        CONFIRM_FB_ACCOUNT,
        CALL_AD_STATUS,
        CREDENTIALS_SAVED,
        NOT_VALID_ACCOUNT,
        DO_UNASSOCIATE,
        GENERIC_ERROR
    }

    public FacebookUser facebookUser;
    public SessionManager storage;
    public UserInfoResponse userInfoResponse;

    public FbConnectModel(FacebookUser facebookUser, SessionManager storage) {
        this.facebookUser = facebookUser;
        this.storage = storage;
    }

    public void initialize() {
        if (facebookUser == null) {
            notifyListeners(ListenerTypes.GENERIC_ERROR);
        } else {
            notifyListenersWithData(ListenerTypes.SHOW_CONFIRMATION_VIEW, facebookUser);
        }
    }

    public void onActionButtonClicked() {
        notifyListenersWithData(ListenerTypes.CALL_USER_STATUS, facebookUser.username);
    }

    public void onUserStatusReceived(UserStatus userStatus) {
        if (userStatus != null && "INFO".equals(userStatus.getStatus())) {
            notifyListenersWithData(ListenerTypes.CONFIRM_FB_ACCOUNT, facebookUser);
        } else {
            notifyListeners(ListenerTypes.NOT_VALID_ACCOUNT);
        }
    }

    public void onUserInfoReceived(UserInfoResponse userInfoResponse) {
        this.userInfoResponse = userInfoResponse;
        notifyListenersWithData(ListenerTypes.CALL_AD_STATUS, userInfoResponse);
    }

    /**
     * The opt-in the back end holds is kept with the user info saved in the session.
     */
    public void onOptInChecked(boolean optIn) {
        if (userInfoResponse == null) {
            return;
        }
        if (userInfoResponse.userInfo != null && userInfoResponse.userInfo.getInfo() != null) {
            userInfoResponse.userInfo.getInfo().setSponsoredOptIn(optIn ? Boolean.TRUE : null);
        }
        storage.loginWithFacebook(userInfoResponse);
        notifyListenersWithData(ListenerTypes.CREDENTIALS_SAVED, userInfoResponse);
    }

    public void onUnlinkConfirmed() {
        notifyListenersWithData(ListenerTypes.DO_UNASSOCIATE, facebookUser);
    }
}
