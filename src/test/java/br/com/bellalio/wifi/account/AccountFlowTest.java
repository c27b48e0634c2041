package br.com.bellalio.wifi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static br.com.bellalio.oiwifi.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;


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


import app.core.SessionManager;
import app.network.client.AccountService;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.authentication.AuthenticationActivity;
import br.com.bellalio.wifi.account.domain.model.AccountFlow;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity;
import stubserver.AccountArea;
import stubserver.StubServer;

/** Sign-in: the user status from the stand-in account back end picks the next screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountFlowTest {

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
        app.core.ConfigWrapper.init(RuntimeEnvironment.getApplication());
        SessionManager.instance = null;
        AccountService.instance = null;
    }

    @Test
    public void signInGoesToTheScreenOfTheUsersWayToAuthenticate() throws Exception {
        Intent password = signIn("joao");
        assertEquals(AuthenticationActivity.class.getName(), password.getComponent().getClassName());
        assertEquals(AccountFlow.PASSWORD_LOGIN, password.getSerializableExtra("xtraAccountFlow"));

        Intent sms = signIn("21999990000");
        assertEquals(SmsAuthActivity.class.getName(), sms.getComponent().getClassName());

        // The password screen signs in and saves the session.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, password).setup().get();
        type(auth.findViewById(R.id.account_auth_text_input), "segredo1");
        auth.findViewById(R.id.account_auth_button_action).performClick();
        waitFor(auth::isFinishing);
        assertEquals(200, shadowOf(auth).getResultCode());
        assertEquals("joao", SessionManager.getInstance(auth).getUsername());
    }

    @Test
    public void anUnknownUserGetsTheBackEndsMessage() throws Exception {
        AccountActivity account = startSignIn("ninguem");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains("Não encontramos a conta ninguem"));
        assertEquals(null, shadowOf(account).getNextStartedActivity());
    }

    private AccountActivity startSignIn(String username) {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        type(account.findViewById(R.id.fragment_login_etusername), username);
        ((CheckBox) account.findViewById(R.id.fragment_login_tos_checkbox)).setChecked(true);
        account.findViewById(R.id.fragment_login_actionbutton).performClick();
        return account;
    }

    private Intent signIn(String username) throws Exception {
        AccountActivity account = startSignIn(username);
        Intent next = waitForNextActivity(account, null);
        assertEquals(username, next.getStringExtra("USERNAME_EXTRA"));
        return next;
    }

    private static void type(TextView field, String text) {
        field.setText(text);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Intent waitForNextActivity(Activity from, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && (type == null || next.getComponent().getClassName().equals(type.getName()))) {
                found[0] = next;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
