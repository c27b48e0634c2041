package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.concurrent.Callable;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.about.AboutActivity;
import br.com.bellalio.wifi.account.authentication.AuthenticationActivity;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.account.pass.PassPurchaseActivity;
import br.com.bellalio.wifi.account.start.AccountStartActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.debug.main.DebugActivity;
import br.com.bellalio.wifi.wizard.WizardActivity;

import br.com.bellalio.oiwifi.TestWaits;
import br.com.bellalio.wifi.http.MapsServiceWrapper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import app.hotspot.map.HotspotMapFragment;
import app.hotspot.map.HotspotMapView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Screens the drawer screen opens: About (and the debug screens behind its logo), the map, sign-in
 * from the header, and the deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerDestinationsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most): the back end answers meanwhile. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next start of the target activity, waiting for it while the back end answers. */
    private static Intent started(ShadowActivity activity, Class<?> target) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = activity.getNextStartedActivity(); next != null && found[0] == null; next = activity.getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The About entry opens About with the app's version; ten logo taps and a long press open the debug list. */
    @Test
    public void theAboutEntryShowsTheVersionAndItsLogoLeadsToTheDebugOptions() throws Exception {
        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        drawer.getNavigationDrawer().navigationView.getMenu().performIdentifierAction(R.id.navigation_item_about, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(shadowOf(drawer), AboutActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.about_version, "1.0"),
                ((TextView) about.findViewById(R.id.fragment_about_tvversion)).getText().toString());

        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.about_image_logo).performClick();
        }
        about.findViewById(R.id.about_image_logo).performLongClick();

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, started(shadowOf(about), DebugActivity.class)).setup().get();
        RecyclerView options = debug.findViewById(app.view.ids.ViewIds.debug_options);
        assertEquals(11, options.getAdapter().getItemCount());
        assertEquals("Visualizar perfil de usuário", debug.getAdapter().getItems().get(0).getItemName());
    }

    /**
     * The map entry: the map is ready and shows the stand-in's hotspots around its camera (one cluster over Rio); the
     * camera moved to a hotspot shows it alone, and a tap on it opens its name and address.
     */
    @Test
    public void theMapShowsTheHotspotsAroundTheCameraAndATapShowsOne() throws Exception {
        MapsServiceWrapper.instance = null;
        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        drawer.getNavigationDrawer().navigationView.getMenu().performIdentifierAction(R.id.navigation_item_hotspot_map, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HotspotMapView map = ((HotspotMapFragment) drawer.getNavigationDrawer().getCurrentFragment()).mapView;
        TestWaits.waitFor(() -> map.markerClusters.values().stream().anyMatch(c -> c.isCluster() && c.getNumOfPlacemarks() == 3));

        LatLng square = new LatLng(-22.89696, -43.18075);
        map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(square, 16));
        // An earlier area's answer may still come in: wait for the one hotspot under the camera.
        TestWaits.waitFor(() -> map.markerClusters.size() == 1 && !map.markerClusters.values().iterator().next().isCluster()
                && map.markerClusters.keySet().iterator().next().getPosition().toString().equals(square.toString()));
        Marker hotspot = map.markerClusters.keySet().iterator().next();
        shown(drawer.findViewById(R.id.fragment_map_fragmentcontainer), hotspot.getPosition().toString()).performClick();
        TestWaits.waitFor(() -> drawer.findViewById(R.id.infowindow_pin_title) != null);
        assertEquals("Praça Mauá", ((TextView) drawer.findViewById(R.id.infowindow_pin_title)).getText().toString());
        assertEquals("Praça Mauá, Centro, Rio de Janeiro", ((TextView) drawer.findViewById(R.id.infowindow_pin_snippet)).getText().toString());
    }

    /** Signing in from the header (request 100) shows the user's name and the pass purchase entry. */
    @Test
    public void signingInFromTheHeaderShowsTheUserAndPassPurchase() throws Exception {
        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        assertTrue(!drawer.getNavigationDrawer().navigationView.getMenu().findItem(R.id.navigation_item_pass_purchase).isVisible());
        drawer.getNavigationDrawer().headerContainer.performClick();
        Intent signIn = started(shadowOf(drawer), AccountStartActivity.class);

        Activity start = Robolectric.buildActivity(AccountStartActivity.class, signIn).setup().get();
        start.findViewById(R.id.account_start_link_other_account).performClick();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                started(shadowOf(start), AccountActivity.class)).setup().get();
        ((TextView) account.findViewById(R.id.fragment_login_etusername)).setText("joao");
        ((CheckBox) account.findViewById(R.id.fragment_login_tos_checkbox)).setChecked(true);
        account.findViewById(R.id.fragment_login_actionbutton).performClick();
        Intent password = started(shadowOf(account), AuthenticationActivity.class);
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, password).setup().get();
        ((TextView) auth.findViewById(R.id.account_auth_text_input)).setText("segredo1");
        auth.findViewById(R.id.account_auth_button_action).performClick();
        waitFor(auth::isFinishing);
        shadowOf(account).receiveResult(password, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertTrue(account.isFinishing());

        shadowOf(drawer).receiveResult(signIn, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals("JOÃO SILVA", drawer.getNavigationDrawer().userNameView.getText().toString());
        assertTrue(drawer.getNavigationDrawer().navigationView.getMenu().findItem(R.id.navigation_item_pass_purchase).isVisible());
    }

    /** The menu lists the wizard, which opens the tutorial, and the sponsored app; the app, not installed, opens at the store. */
    @Test
    public void theWizardEntryOpensTheTutorialAndTheSponsoredAppEntryItsStoreListing() {
        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        Menu menu = drawer.getNavigationDrawer().navigationView.getMenu();
        assertTrue(menu.findItem(R.id.navigation_item_wizard).isVisible());
        while (shadowOf(drawer).getNextStartedActivity() != null) {
            // what the drawer screen started on its own (the permission request)
        }
        menu.performIdentifierAction(R.id.navigation_item_wizard, 0);
        assertEquals(WizardActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.navigation_item_sponsored_app, 0);

        assertEquals("market://details?id=br.com.oi.tecnicovirtual&referrer=utm_source%3Doiwifi%26utm_medium%3Dmenuclick",
                shadowOf(drawer).getNextStartedActivity().getDataString());
    }

    /** A link the manifest routes to the drawer screen opens pass purchase and closes the drawer screen. */
    @Test
    public void thePassPurchaseDeepLinkOpensPassPurchase() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("oiwifi://app/passPurchase"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent resolved = new Intent(link).setComponent(
                link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(BaseDrawerActivity.class.getName(), resolved.getComponent().getClassName());

        BaseDrawerActivity drawer = Robolectric.buildActivity(BaseDrawerActivity.class, resolved).setup().get();

        Intent purchase = started(shadowOf(drawer), PassPurchaseActivity.class);
        assertTrue(purchase.getBooleanExtra("from_deep_link", false));
        assertTrue(drawer.isFinishing());
    }
}
