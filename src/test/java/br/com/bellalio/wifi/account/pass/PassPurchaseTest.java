package br.com.bellalio.wifi.account.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static br.com.bellalio.oiwifi.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.ads.AdvertisingManager;
import app.ads.api.AdvertisingService;
import app.ads.api.CacheStore;
import app.core.AdIdManager;
import app.core.ConfigWrapper;
import app.core.CurrencyFormatter;
import app.core.SessionManager;
import app.network.client.AccountService;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.InfoEntity;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.account.pass.purchase.history.PassPurchaseHistoryActivity;
import br.com.bellalio.wifi.account.pass.purchase.payment.PassPurchasePaymentActivity;
import br.com.bellalio.wifi.account.pass.purchase.success.PassPurchaseSuccessActivity;
import br.com.bellalio.wifi.behaviour.JsonBehaviour;
import br.com.bellalio.wifi.library.model.BehaviourConfig;
import br.com.bellalio.wifi.widget.CreditCardView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.AccountArea;
import stubserver.StubServer;
import wifi.profiles.BehaviourRegistry;

/** Buying a pass on the operator's network, against the stand-in account and payment back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassPurchaseTest {

    private static StubServer server;
    private final TestScheduler clock = new TestScheduler();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signedInOnTheOperatorsNetwork() {
        AccountArea.STORE.reset();
        AccountArea.STORE.tokens.put("token-joao", "joao");
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Context context = RuntimeEnvironment.getApplication();
        SessionManager.instance = null;
        AccountService.instance = null;
        UserInfoResponse session = new UserInfoResponse();
        session.username = "joao";
        session.userToken = "token-joao";
        session.userInfo = new UserInfo();
        session.userInfo.status = "SUCCESS";
        session.userInfo.info = new InfoEntity();
        SessionManager.getInstance(context).saveUserInfoResponse(session);

        // The operator's network, as res/xml/remote_config_defaults.xml names it.
        ConfigWrapper.init((Application) context);
        AdIdManager.initialize(context);
        // The ad caches that a bought pass resets (the app's start-up builds them from the ad SDK).
        AdvertisingManager.initialize((Application) context, new AdvertisingService() {
            @Override
            public CacheStore getCache() {
                return () -> { };
            }

            @Override
            public void clearCache() {
            }
        });
        BehaviourConfig network = new BehaviourConfig();
        network.ssids = java.util.Collections.singletonList("EXAMPLE-WIFI");
        network.prefix = "";
        network.suffix = "";
        BehaviourRegistry.getInstance().clearBehaviours();
        BehaviourRegistry.getInstance().addBehaviour(new JsonBehaviour(context, network, "joao", "token-joao"));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"" + network.ssids.get(0) + "\"");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aRefusedCardPaymentShowsTheError() throws Exception {
        AccountArea.Order order = payForTheFirstPass();
        assertEquals("REFUSED", order.payment.get("paymentStatus").getAsString());
        assertEquals("************1111", order.payment.get("cardHash").getAsString());

        waitFor(() -> tick() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && text(R.string.pass_purchase_payment_msg_payment_error).equals(String.valueOf(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())));
    }

    @Test
    public void aConfirmedPaymentReachesSuccessAndHistory() throws Exception {
        AccountArea.Order order = payForTheFirstPass();
        // What a card network would do for a good card; the stand-in never does it.
        order.payment.addProperty("paymentStatus", "CONFIRMED");

        Intent success = waitForNextActivity(PassPurchaseSuccessActivity.class);
        PassPurchaseSuccessActivity done = Robolectric.buildActivity(PassPurchaseSuccessActivity.class, success).setup().get();
        assertEquals("VISA 1111", done.cardText.getText().toString());

        done.historyButton.performClick();
        PassPurchaseHistoryActivity history = Robolectric.buildActivity(PassPurchaseHistoryActivity.class,
                waitForNextActivity(PassPurchaseHistoryActivity.class)).setup().get();
        RecyclerView list = history.recyclerView;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // The history reads the price the options showed (4.90, the first pass).
        assertEquals(CurrencyFormatter.format(4.90),
                ((TextView) list.findViewById(R.id.item_pass_purchase_history_txt_pass_value)).getText().toString());
    }

    /** Lists the passes, picks the first and pays it with a Visa card; returns the back end's order. */
    private AccountArea.Order payForTheFirstPass() throws Exception {
        PassPurchaseActivity options = Robolectric.buildActivity(PassPurchaseActivity.class).setup().get();
        LinearLayout passes = options.findViewById(R.id.pass_purchase_options_container_types_of_pass);
        waitFor(() -> passes.getChildCount() == 3);
        assertEquals(CurrencyFormatter.formatWithoutSymbol(4.90),
                ((TextView) passes.getChildAt(0).findViewById(R.id.pass_purchase_type_of_pass_text_price)).getText().toString());

        passes.getChildAt(0).performClick();
        PassPurchasePaymentActivity payment = Robolectric.buildActivity(PassPurchasePaymentActivity.class,
                waitForNextActivity(PassPurchasePaymentActivity.class)).setup().get();
        CreditCardView card = payment.creditCardView;
        type(card.nameField, "joao silva");
        type(card.numberField, "4111111111111111");
        type(card.expirationField, "12" + String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1).substring(2));
        payment.findViewById(R.id.pass_purchase_payment_first_step_button_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(card.cvvField, "123");
        payment.findViewById(R.id.pass_purchase_payment_last_step_button_go).performClick();

        waitFor(() -> AccountArea.STORE.orders.size() == 1
                && AccountArea.STORE.orders.values().iterator().next().payment != null);
        AccountArea.Order order = AccountArea.STORE.orders.values().iterator().next();
        assertEquals("joao", order.login);
        return order;
    }

    /** One second of the payment's polling clock passes. */
    private boolean tick() {
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        return true;
    }

    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private Intent waitForNextActivity(Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            tick();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
