/*
 * Holds the username and authentication entity for the SMS step, and asks the SMS token service to
 * send a code to the entity's URL for that user. Intercepted codes are pushed to model listeners
 * as SMS_INTERCEPTED events.
 */
package br.com.bellalio.wifi.account.smsauth;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;

import app.network.client.SmsTokenService;
import app.presenter.ModelBase;

public class SmsAuthModel extends ModelBase
{

    public String username;
    public SmsTokenService smsService;
    public AuthenticationEntity authenticationEntity;

    public SmsAuthModel(Context context, String username, AuthenticationEntity authenticationEntity)
    {
        this.authenticationEntity = authenticationEntity;
        this.smsService = SmsTokenService.getInstance(context);
        this.username = username;
    }

    public String getTitle()
    {
        // Assumes an entity was passed in; a null entity throws here.
        return (this.authenticationEntity.getTitle());
    }

    public String getUsername()
    {
        return this.username;
    }

    public void requestSmsToken()
    {
        timber.log.Timber.tag("SmsAuthModel").w(" Requesting sms token for "+this.username);
        // Uses the entity's URL, so the same non-null entity precondition as getTitle applies.
        this.smsService.requestSmsToken(this.authenticationEntity.getUrl(), this.username);
    }

    public void notifySmsIntercepted(String code)
    {
        this.notifyListeners(SmsAuthModel.ListenerTypes.SMS_INTERCEPTED, code);
    }

    public enum ListenerTypes {
        SMS_INTERCEPTED,
        SMS_REQUEST_SUCCESS
    }
}
