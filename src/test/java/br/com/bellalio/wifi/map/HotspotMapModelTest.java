package br.com.bellalio.wifi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import br.com.bellalio.wifi.domain.QuadCluster;
import br.com.bellalio.wifi.domain.QuadData;
import br.com.bellalio.wifi.http.MapsServiceWrapper;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ActionListener;
import app.listeners.ValueListener;
import geo.quad.tiles.GeoPoint;
import geo.quad.tiles.QuadTiles;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The map model asks the maps stand-in for the visible tiles' hotspots and searches addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotspotMapModelTest {

    private StubServer server;
    private HotspotMapModel model;
    private final List<List<QuadData>> loaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        MapsServiceWrapper.instance = null;
        model = new HotspotMapModel(RuntimeEnvironment.getApplication());
        model.mapsService.addListener((ValueListener<List<QuadData>>) loaded::add,
                MapsServiceWrapper.ListenerTypes.GOT_MARKER_POINTS);
    }

    @After
    public void tearDown() {
        server.stop();
        MapsServiceWrapper.instance = null;
    }

    @Test
    public void visibleTilesBecomeClustersAndPoints() throws Exception {
        model.loadMarkerPoints(tileAt(-22.9, -43.18, 9));
        QuadCluster cluster = await(1).get(0).getQuadClusters().get(0);
        assertTrue(cluster.isCluster());
        assertEquals(3, cluster.getNumOfPlacemarks());

        model.loadMarkerPoints(tileAt(-22.896960, -43.180750, 16));
        QuadCluster point = await(2).get(0).getQuadClusters().get(0);
        assertFalse(point.isCluster());
        assertEquals(1, point.getId());

        model.loadMarkerPoints(tileAt(0, 0, 10));
        assertTrue(await(3).get(0).getQuadClusters().isEmpty());
    }

    @Test
    public void addressSearchWithoutResultReportsNoAddress() {
        boolean[] none = {false};
        model.addListener((ActionListener) () -> none[0] = true, HotspotMapModel.ListenerTypes.NO_MAP_ADDRESS_FOUND);
        // The Geocoder is the host's part; its empty answer comes back through the task's callback.
        model.onAddressesFound(new ArrayList<>());
        assertTrue(none[0]);
    }

    private static String tileAt(double lat, double lon, int zoom) {
        return QuadTiles.keyOf(QuadTiles.tileFor(new GeoPoint(lat, lon), zoom), zoom);
    }

    private List<QuadData> await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && loaded.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, loaded.size());
        return loaded.get(count - 1);
    }
}
