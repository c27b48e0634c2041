/*
 * Holds the state of a registration or password-change flow, and turns submitted requests and
 * server replies into listener events. validateRequest checks a RegistrationRequest against the
 * rules of the current State and emits exactly one validation event. After a submit,
 * proceedAfterSubmit decides whether user data must be reloaded. handleUserInfoResponse then saves
 * the reloaded data and ends the flow. getAuthorization builds the token header for requests.
 */
package br.com.bellalio.wifi.account.registration;

import android.content.Context;

import app.presenter.ModelBase;
import br.com.bellalio.wifi.account.domain.model.RegistrationRequest;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.domain.repository.UserInfoRepository;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public class RegistrationModel extends ModelBase {

    public State state;
    public SharedPreferencesWrapper preferences;
    public String authorization;
    public String username;

    public RegistrationModel(State state, SharedPreferencesWrapper preferences, String username, String authorization){
        this.state = state;
        this.preferences = preferences;
        this.authorization = authorization;
        this.username = username;
    }

    public enum State{
        LONG_REGISTRATION,
        SHORT_REGISTRATION,
        CHANGE_PASSWORD
    }

    /**
     * Events sent through notifyListener; within this class only VALID_REGISTRATION carries a
     * payload, the validated request.
     */
    public enum ListenerTypes{
       VALID_REGISTRATION,
       NOT_VALID_REGISTRATION,
       REQUIRED_MINIMUM_CHARACTERS,
       RELOAD_USER_DATA,
       REGISTRATION_COMPLETED,
       FINISHED_RELOAD_USER_DATA
    }

    /**
     * The "TOKEN " prefix goes on the passed-in authorization only for CHANGE_PASSWORD with a
     * non-empty value. Every other case uses the stored user token. For example, CHANGE_PASSWORD
     * with "abc" gives "TOKEN abc", while LONG_REGISTRATION with "abc" still reads the preference.
     */
    public String getAuthorization(){

        if (state == State.CHANGE_PASSWORD && !isEmpty(authorization)) {
            return "TOKEN " + authorization;
        } else {
            timber.log.Timber.tag("RegistrationModel").e(" Authorization must not be null for changing password!");
            return "TOKEN " + preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_TOKEN);
        }
    }

    public String getUsername() {
        return username;
    }

    public void proceedAfterSubmit() {

        // The two registration states ask for a user data reload; CHANGE_PASSWORD, or a null
        // state, ends straight away with REGISTRATION_COMPLETED.
        if (state != null && (state == State.SHORT_REGISTRATION || state == State.LONG_REGISTRATION))
            notifyListener(ListenerTypes.RELOAD_USER_DATA);
        else
            notifyListener(ListenerTypes.REGISTRATION_COMPLETED);
    }

    /**
     * REGISTRATION_COMPLETED fires when the response is null or the save fails. On a successful
     * save, the complement-type preference is cleared and FINISHED_RELOAD_USER_DATA fires instead
     * (the presenter handles both alike).
     */
    public void handleUserInfoResponse(Context activityContext, UserInfoResponse userInfoResponse) {

        // The && short-circuits, so saveUserInfo is not called when the response is null.
        if (userInfoResponse != null && UserInfoRepository.getInstance(activityContext).saveUserInfo(userInfoResponse.userInfo)) {
            preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USER_COMPLEMENT_TYPE);
            notifyListener(ListenerTypes.FINISHED_RELOAD_USER_DATA);
        } else {
            notifyListener(ListenerTypes.REGISTRATION_COMPLETED);
        }
    }

    /**
     * Only null and "" count as empty; a value of spaces such as "  " passes.
     */
    public final boolean isEmpty(String text){
        return (text == null || text.length() == 0);
    }

    /**
     * Required fields are checked first, then a minimum password length of 6. For example, "abc12"
     * (5 characters) gives REQUIRED_MINIMUM_CHARACTERS, and "abc123" gives VALID_REGISTRATION.
     * Spaces count toward the length.
     */
    public void validateRequest(RegistrationRequest request) {

        switch (state) {
            case LONG_REGISTRATION:
                // The long form also requires the security question and answer, matching the extra
                // fields the view shows for it.
                if (isEmpty(request.getName()) || isEmpty(request.getEmail()) || isEmpty(request.getPassword())
                        || isEmpty(request.getSecurityQuestion()) || isEmpty(request.getSecurityAnswer())) {
                    notifyListener(ListenerTypes.NOT_VALID_REGISTRATION);
                } else if (request.getPassword().length() >= 6) {
                        notifyListener(ListenerTypes.VALID_REGISTRATION, request);
                } else {
                    notifyListener(ListenerTypes.REQUIRED_MINIMUM_CHARACTERS);
                }
                break;
            case SHORT_REGISTRATION:
                if (isEmpty(request.getName()) || isEmpty(request.getEmail()) || isEmpty(request.getPassword())) {
                    notifyListener(ListenerTypes.NOT_VALID_REGISTRATION);
                } else if (request.getPassword().length() >= 6) {
                    notifyListener(ListenerTypes.VALID_REGISTRATION, request);
                } else {
                    notifyListener(ListenerTypes.REQUIRED_MINIMUM_CHARACTERS);
                }
                break;
            case CHANGE_PASSWORD:
                // A password change checks only the new password; name and email are not part of
                // its request.
                if (isEmpty(request.getPassword())){
                    notifyListener(ListenerTypes.NOT_VALID_REGISTRATION);
                } else if (request.getPassword().length() >= 6) {
                    notifyListener(ListenerTypes.VALID_REGISTRATION, request);
                } else {
                    notifyListener(ListenerTypes.REQUIRED_MINIMUM_CHARACTERS);
                }
                break;
        }
    }
}
