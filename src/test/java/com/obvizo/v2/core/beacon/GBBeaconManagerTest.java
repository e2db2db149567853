/*
 * Robolectric tests of beacon monitoring and ranging through the application and GBBeaconManager,
 * checked against the AltBeacon BeaconManager singleton for the app. runLoaderService runs the
 * loader service synchronously, and its results are read back from DataManager's saved beacons and
 * the monitored regions. Region enter and exit events on the application add and remove ranging.
 * Ranged beacons become found-beacon broadcasts and a geopush notification. One test stops the
 * StandIn server to make the load fail and restarts it afterwards.
 */
package com.obvizo.v2.core.beacon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.Fixtures;
import com.obvizo.v2.GBApplicationBLE;
import com.obvizo.v2.StandIn;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GBBeaconManagerTest {

    /**
     * Proximity UUID expected on the monitored region and given to the ranged test beacons.
     */
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    private GBApplicationBLE app;
    private BeaconManager altBeacon;

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
        app = Fixtures.app();
        altBeacon = BeaconManager.getInstanceForApplication(app);
        StandIn.start();
    }

    private void runLoaderService() {
        // Builds the IntentService and handles one intent on the test thread, so its work is done
        // when the call returns.
        Robolectric.buildIntentService(BeaconLoaderService.class, new Intent(app, BeaconLoaderService.class)).create().handleIntent();
    }

    @Test
    public void startResumesMonitoringAndTheLoaderRefreshesTheBeacons() throws Exception {
        // With one beacon cached, onCreate monitors a region whose first identifier is UUID, not
        // the cached beacon's uuid.
        DataManager.instance().saveBeacons(Collections.singletonList(new GBBeacon(new JSONObject("{\"id\":9,\"uuid\":\"u\"}"))));
        app.onCreate();
        assertEquals(UUID, altBeacon.getMonitoredRegions().iterator().next().getId1().toString());

        // initBeacons starts the loader service; running it leaves two beacons in DataManager and
        // still a single monitored region.
        GBBeaconManager.getInstance().initBeacons();
        assertEquals(BeaconLoaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        runLoaderService();
        assertEquals(2, DataManager.instance().getBeacons().size());
        assertEquals(1, altBeacon.getMonitoredRegions().size());
    }

    @Test
    public void theLoaderKeepsTheCacheOnAFailureAndStopsWithoutBeacons() throws Exception {
        // With the server stopped the load fails, and the cached beacon 9 and the one monitored
        // region are kept.
        StandIn.stop();
        try {
            DataManager.instance().saveBeacons(Collections.singletonList(new GBBeacon(new JSONObject("{\"id\":9,\"uuid\":\"u\"}"))));
            runLoaderService();
            assertEquals(9, DataManager.instance().getBeacons().get(0).getId());
            assertEquals(1, altBeacon.getMonitoredRegions().size());

            // With an empty cache and the manager singleton field set to null, a failed load
            // leaves no monitored regions.
            DataManager.instance().saveBeacons(new ArrayList<GBBeacon>());
            GBBeaconManager.mGBBeaconManager = null;
            runLoaderService();
            assertTrue(altBeacon.getMonitoredRegions().isEmpty());
        } finally {
            // Restarted in finally so later tests find the server running even when an assertion
            // fails.
            StandIn.start();
        }
    }

    @Test
    public void monitoringIsConfiguredOnceAndRegionEventsDriveRanging() {
        GBBeaconManager.getInstance().startMonitoring(true);
        // The parser count lets the second startMonitoring call prove that it adds no parser
        // again.
        int parsers = altBeacon.getBeaconParsers().size();
        // startMonitoring(true) sets scan gaps of 0 ms in the foreground and 60000 ms in the
        // background; false switches them to 60000 and 600000 ms.
        assertEquals(0, altBeacon.getForegroundBetweenScanPeriod());
        assertEquals(60000, altBeacon.getBackgroundBetweenScanPeriod());
        GBBeaconManager.getInstance().startMonitoring(false);
        assertEquals(parsers, altBeacon.getBeaconParsers().size());
        assertEquals(60000, altBeacon.getForegroundBetweenScanPeriod());
        assertEquals(600000, altBeacon.getBackgroundBetweenScanPeriod());

        Region region = altBeacon.getMonitoredRegions().iterator().next();
        // Entering the monitored region ranges exactly that region with one notifier; exiting
        // removes both.
        app.didEnterRegion(region);
        assertEquals(Collections.singletonList(region), new ArrayList<Region>(altBeacon.getRangedRegions()));
        assertEquals(1, altBeacon.getRangingNotifiers().size());
        app.didExitRegion(region);
        assertTrue(altBeacon.getRangedRegions().isEmpty());
        assertTrue(altBeacon.getRangingNotifiers().isEmpty());

        GBBeaconManager.getInstance().stopMonitoring();
        assertTrue(altBeacon.getMonitoredRegions().isEmpty());
    }

    @Test
    public void rangedBeaconsAreMatchedBroadcastAndHandedToGeopushes() throws Exception {
        // Geopushes are refreshed and the loader run first, so the monitored region and the
        // geopush data exist before ranging.
        assertTrue(DataManager.instance().refreshGeopushs());
        runLoaderService();
        Region region = altBeacon.getMonitoredRegions().iterator().next();
        app.didEnterRegion(region);
        // The first beacon's UUID is upper-cased yet still produces a broadcast; the beacons are
        // passed 150 and 400 cm.
        List<Beacon> ranged = Arrays.asList(Fixtures.beacon(UUID.toUpperCase(), "100", "1", 150), Fixtures.beacon(UUID, "7", "7", 400));
        altBeacon.getRangingNotifiers().iterator().next().didRangeBeaconsInRegion(ranged, region);

        List<Intent> broadcasts = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (GBBeaconManager.BROADCAST_BEACON_FOUND_INTENT_ACTION.equals(intent.getAction())) {
                broadcasts.add(intent);
            }
        }
        // Only broadcasts with the found-beacon action are kept, one per ranged beacon in ranging
        // order; the second carries 838, not the 400 passed in.
        assertEquals(2, broadcasts.size());
        assertEquals(150, broadcasts.get(0).getIntExtra(GBBeaconManager.EXTRA_INTENT_DISTANCE_VALUE, 0));
        assertEquals(838, broadcasts.get(1).getIntExtra(GBBeaconManager.EXTRA_INTENT_DISTANCE_VALUE, 0));
        // Beacon 11 is area 11, whose geopush 30 fires on entering within 300 cm.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // android.text is the key of Notification.EXTRA_TEXT.
        assertEquals("Welcome to the lobby!", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }
}
