package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.about.AboutActivity;
import br.com.bellalio.wifi.account.pass.PassPurchaseActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.debug.main.DebugActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Screens the drawer screen opens: About (and the debug screens behind its logo), and the deep link. */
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

    private static Intent started(ShadowActivity activity, Class<?> target) {
        for (Intent next = activity.getNextStartedActivity(); next != null; next = activity.getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                return next;
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    /** The About entry opens About with the app's version; ten logo taps and a long press open the debug list. */
    @Test
    public void theAboutEntryShowsTheVersionAndItsLogoLeadsToTheDebugOptions() {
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

    /** A link the manifest routes to the drawer screen opens pass purchase and closes the drawer screen. */
    @Test
    public void thePassPurchaseDeepLinkOpensPassPurchase() {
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
