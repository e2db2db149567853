/*
 * Robolectric tests of beacon-triggered loyalty check-ins. range reports one beacon with the given
 * minor and distance to GBBeaconManager, and the tests count the detail and punch requests the
 * StandIn server recorded. A near card beacon gives one punch, a refresh broadcast with the
 * updated card and a notification linking to the section. Far beacons, other minors and a QR-code
 * reward punch nothing, and failing detail requests are limited. The last test restarts the server
 * with other credentials and restores the default one in finally.
 */
package com.obvizo.v2.core.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.Fixtures;
import com.obvizo.v2.StandIn;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListPunchBaseFragment;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyBeaconReceiverTest {

    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    /**
     * Request paths whose counts each test compares before and after ranging.
     */
    private static final String DETAILS = "/api/loyalty/punchcard/";
    private static final String PUNCH = "/api/loyalty/punchcard/punch/";

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
        StandIn.start();
    }

    /**
     * Major is always 100, while the minor and the distance in centimetres vary per call.
     */
    private static void range(String minor, int centimetres) {
        GBBeaconManager.getInstance().manageBeaconsDetected(Fixtures.app(), Collections.singletonList(Fixtures.beacon(UUID, "100", minor, centimetres)));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Fixtures.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theCardBeaconNearbyChecksIn() throws Exception {
        // Counts are taken as baselines because the server's recorded lines accumulate over the
        // whole run.
        int punches = Fixtures.requests(PUNCH);
        range("2", 150);
        Fixtures.await(() -> shadowOf(notifications()).size() > 0);
        assertEquals(punches + 1, Fixtures.requests(PUNCH));

        GBPunchCard punched = null;
        for (Intent intent : shadowOf(Fixtures.app()).getBroadcastIntents()) {
            if (LoyaltyListPunchBaseFragment.BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION.equals(intent.getAction())) {
                punched = (GBPunchCard) intent.getSerializableExtra(LoyaltyListPunchBaseFragment.BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT);
            }
        }
        // The card in the last refresh broadcast has exactly one stamp more than the cached
        // punch-card details.
        assertEquals(LoyaltyManager.instance().getPunchCardDetailsCache().getStamps() + 1, punched.getStamps());
        // The check-in notification has tag 2 and id 104 and opens section 2.
        Notification notification = shadowOf(notifications()).getNotification("2", 104);
        assertEquals("You're checked in!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("obvizo://section=2", shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        // At most one punch each 30 s.
        range("2", 150);
        Fixtures.settle();
        assertEquals(punches + 1, Fixtures.requests(PUNCH));
    }

    @Test
    public void farOrOtherBeaconsAndOtherRewardsPunchNothing() throws Exception {
        int punches = Fixtures.requests(PUNCH);
        // At 1000 cm the card beacon lets the details reach the cache without a punch; minor 1 is
        // then a different beacon.
        range("2", 1000);
        Fixtures.await(() -> LoyaltyManager.instance().getPunchCardDetailsCache() != null);
        range("1", 150);
        // A reward validated by QR code, even one naming this beacon's ids, keeps a near card
        // beacon from punching.
        LoyaltyManager.instance().getPunchCardDetailsCache().setGBReward(new GBReward(new JSONObject()
                .put("validation_type", "QR_CODE_VALIDATION").put("automatic_uuid", UUID).put("automatic_major_id", "100").put("automatic_minor_id", "2")));
        range("2", 150);
        Fixtures.settle();
        assertEquals(punches, Fixtures.requests(PUNCH));
    }

    @Test
    public void refusedDetailsAreTriedTenTimesAMinuteOneAtATime() throws Exception {
        StandIn.stop();
        try {
            // With other credentials the server refuses the detail requests.
            StandIn.start("another-key", "another-secret");
            int details = Fixtures.requests(DETAILS);
            int punches = Fixtures.requests(PUNCH);
            // Two back-to-back ranges exercise the rule that only one detail request runs at a
            // time.
            range("2", 150);
            range("2", 150);
            Fixtures.await(() -> Fixtures.requests(DETAILS) > details);
            // Twelve further ranges, settled one by one, must bring the total to exactly ten new
            // detail requests and no punch.
            for (int i = 0; i < 12; i++) {
                range("2", 150);
                Fixtures.settle();
            }
            assertEquals(details + 10, Fixtures.requests(DETAILS));
            assertEquals(punches, Fixtures.requests(PUNCH));
        } finally {
            StandIn.stop();
            StandIn.start();
        }
    }
}
