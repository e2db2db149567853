/*
 * Tests PushAPIUtils against the server that StandIn.start() brings up. It covers the beacon,
 * geofence and geopush lists, DataManager's caching of the geopush list, and the geopush and push
 * pings as they appear in StandIn.requests(). It also checks that null comes back when the
 * credentials are refused or nothing is listening, and that test restores the default StandIn
 * afterwards.
 */
package com.obvizo.v2.core.geopush;

import static org.junit.Assert.*;

import com.obvizo.v2.StandIn;
import com.obvizo.v2.core.data.content.DataManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushAPIUtilsTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
    }

    @Test
    public void beaconAndGeofenceListsComeFromTheStandIn() throws Exception {
        // The expected count and values follow the data StandIn serves: two beacons, the first
        // with major_id "100", and a first geofence of radius 150.
        JSONArray beacons = PushAPIUtils.getBeaconsList();
        assertEquals(2, beacons.length());
        assertEquals("100", beacons.getJSONObject(0).getString("major_id"));
        assertEquals(150, PushAPIUtils.getGeofencesList().getJSONObject(0).getInt("radius"));
    }

    @Test
    public void geopushListIsCachedByDataManager() throws Exception {
        // The cache starts empty and is filled only by a successful refreshGeopushs(), which holds
        // two geopushes here.
        assertNull(DataManager.instance().getGeopushs());
        assertTrue(DataManager.instance().refreshGeopushs());
        assertEquals(2, DataManager.instance().getGeopushs().getJSONArray("result").length());
    }

    @Test
    public void pingsReachTheStandIn() throws Exception {
        PushAPIUtils.doGeopushPing("30", "sent");
        PushAPIUtils.doPushPing("77");
        String geopushPing = null;
        String pushPing = null;
        for (String request : StandIn.requests()) {
            if (request.startsWith("GET /pushapi/geopush/ping/")) {
                geopushPing = request;
            } else if (request.startsWith("GET /pushapi/ping/")) {
                pushPing = request;
            }
        }
        // webzine_id 1042 matches Settings.getWebzineid(), as SettingsTest shows.
        for (String param : new String[] {"webzine_id=1042", "platform=android", "geopush_id=30", "event=sent"}) {
            assertTrue(geopushPing, geopushPing.contains(param));
        }
        assertTrue(pushPing, pushPing.contains("notification_id=77") && pushPing.contains("webzine_id=1042"));
    }

    @Test
    public void aRefusedOrMissingServerGivesNull() throws Exception {
        StandIn.stop();
        try {
            // With a different key and secret the server refuses the requests. After stop()
            // nothing answers at all, and both cases must give null rather than throw.
            StandIn.start("another-key", "another-secret");
            assertNull(PushAPIUtils.getBeaconsList());
            StandIn.stop();
            assertNull(PushAPIUtils.getBeaconsList());
            assertNull(PushAPIUtils.getGeofencesList());
            assertNull(PushAPIUtils.getGeopushList());
        } finally {
            StandIn.stop();
            StandIn.start();
        }
    }
}
