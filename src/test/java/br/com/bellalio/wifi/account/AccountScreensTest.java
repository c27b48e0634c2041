package br.com.bellalio.wifi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static br.com.bellalio.oiwifi.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import app.core.ConfigWrapper;
import app.core.SessionManager;
import app.listeners.ValueListener;
import app.network.client.AccountService;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.authentication.AuthenticationActivity;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;
import br.com.bellalio.wifi.account.domain.model.UserStatus;
import br.com.bellalio.wifi.account.forgotpassword.ForgotPasswordActivity;
import br.com.bellalio.wifi.account.registration.RegistrationActivity;
import br.com.bellalio.wifi.account.registration.RegistrationModel;
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import stubserver.AccountArea;
import stubserver.StubServer;

/** The SMS code, the password screen and the forgotten password, against the stand-in account back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshBackEnd() {
        AccountArea.STORE.reset();
        SessionManager.instance = null;
        AccountService.instance = null;
        ConfigWrapper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSmsCodeFromTheMessageSignsIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsAuthActivity.class)
                .putExtra("USERNAME_EXTRA", "21999990000")
                .putExtra("AUTHENTICATION_PARAM", statusOf("21999990000", AccountFlow.SMS_LOGIN))
                .putExtra("xtraAccountFlow", AccountFlow.SMS_LOGIN);
        SmsAuthActivity sms = Robolectric.buildActivity(SmsAuthActivity.class, intent).setup().get();
        waitFor(() -> AccountArea.STORE.smsCodes.containsKey("21999990000"));

        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "Seu código: " + AccountArea.STORE.smsCodes.get("21999990000"));
        sms.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));

        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class,
                waitForNextActivity(sms, AuthenticationActivity.class)).setup().get();
        assertEquals(AccountArea.STORE.smsCodes.get("21999990000"),
                ((TextView) auth.findViewById(R.id.account_auth_text_input)).getText().toString());
        auth.findViewById(R.id.account_auth_button_action).performClick();
        waitFor(auth::isFinishing);
        assertEquals(200, shadowOf(auth).getResultCode());
        assertEquals("21999990000", SessionManager.getInstance(auth).getUsername());
        assertTrue(SessionManager.getInstance(auth).isLoggedIn());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnEmptyOneNotSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra("USERNAME_EXTRA", "joao")
                .putExtra("AUTHENTICATION_PARAM", statusOf("joao", AccountFlow.PASSWORD_LOGIN))
                .putExtra("xtraAccountFlow", AccountFlow.PASSWORD_LOGIN);
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        auth.findViewById(R.id.account_auth_button_action).performClick();
        waitFor(() -> dialogSays(R.string.authentication_empty_textfield));

        ((TextView) auth.findViewById(R.id.account_auth_text_input)).setText("errada");
        auth.findViewById(R.id.account_auth_button_action).performClick();
        waitFor(() -> dialogSays(R.string.authentication_message_unauthorized));
        assertTrue(AccountArea.STORE.tokens.isEmpty());
    }

    @Test
    public void theRightSecurityAnswerLetsTheUserSetANewPassword() throws Exception {
        AuthenticationEntity entity = statusOf("joao", AccountFlow.PASSWORD_LOGIN);
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)
                .putExtra("USERNAME_EXTRA", "joao").putExtra("AUTHENTICATION_PARAM", entity);
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();

        ((TextView) activity.findViewById(R.id.forgot_password_answer)).setText("gato");
        activity.findViewById(R.id.forgot_password_action_button).performClick();
        waitFor(() -> dialogSays(R.string.fgt_pass_wrong_answer));

        ((TextView) activity.findViewById(R.id.forgot_password_answer)).setText("Rex");
        activity.findViewById(R.id.forgot_password_action_button).performClick();
        Intent change = waitForNextActivity(activity, RegistrationActivity.class);
        assertEquals(RegistrationModel.State.CHANGE_PASSWORD, change.getSerializableExtra("REGISTRATION_TYPE"));

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, change).setup().get();
        ((TextView) registration.findViewById(R.id.registration_text_password)).setText("novasenha");
        ((TextView) registration.findViewById(R.id.registration_text_confirm_password)).setText("novasenha");
        registration.findViewById(R.id.registration_button_action).performClick();
        waitFor(() -> "novasenha".equals(AccountArea.STORE.users.get("joao").password) && registration.isFinishing());
        assertEquals(200, shadowOf(registration).getResultCode());
    }

    /** The way the back end authenticates the user, as the sign-in screen receives it. */
    private static AuthenticationEntity statusOf(String username, AccountFlow flow) throws Exception {
        AccountService service = AccountService.getInstance(RuntimeEnvironment.getApplication());
        UserStatus[] status = new UserStatus[1];
        service.addListener((ValueListener<UserStatus>) value -> status[0] = value, BaseServiceWrapper.ListenerTypes.GOT_USER_STATUS);
        service.getUserStatus(RuntimeEnvironment.getApplication(), username);
        waitFor(() -> status[0] != null);
        status[0].getAuthentication().accountFlow = flow;
        return status[0].getAuthentication();
    }

    private static boolean dialogSays(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message != null && RuntimeEnvironment.getApplication().getString(id).equals(String.valueOf(message.getText()));
    }

    private static Intent waitForNextActivity(Activity from, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
