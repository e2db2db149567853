/*
 * Tests GeopushManager's send rules by writing a geopush list into the app's files directory and
 * then feeding the manager distance readings or geofence triggers. Each test then checks the
 * notifications, activity starts and pings that follow. Each test builds the shared list through
 * geopush(), and manager() must come after the last geopush() so the file holds them all.
 * notification() reads a result by geopush id and clears every notification afterwards, so each
 * check sees only what the readings since the previous check posted.
 */
package com.obvizo.v2.core.geopush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.Fixtures;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.StandIn;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.notifications.activities.NotifViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeopushManagerTest {

    /**
     * JUnit builds a new test object for each test method, so each test starts with an empty list.
     */
    private final JSONArray list = new JSONArray();

    @Before
    public void setUp() throws Exception {
        Fixtures.newProcess();
        StandIn.start();
    }

    /** A beacon geopush sent on entering area {@code id} within 300 cm (out again past 500); later keys override. */
    private void geopush(int id, String overrides) throws Exception {
        // The overrides text is spliced in after exit_radius, so it must be empty or begin with a
        // comma. area_ids equals id, so reading(n, ...) is aimed at geopush n.
        list.put(new JSONObject("{\"id\":" + id + ",\"area_ids\":" + id + ",\"message\":\"geopush " + id
                + "\",\"is_beacon\":true,\"active\":true,\"send_on\":1,\"enter_radius\":300,\"exit_radius\":500" + overrides + "}"));
    }

    private GeopushManager manager() throws Exception {
        // The list is wrapped as {"result": [...]}, the same shape as the geopush list cached by
        // DataManager. Try-with-resources closes the file before getInstance() is called.
        try (FileOutputStream out = new FileOutputStream(new File(Fixtures.app().getFilesDir(), "geopushs.json"))) {
            out.write(new JSONObject().put("result", list).toString().getBytes("UTF-8"));
        }
        return GeopushManager.getInstance();
    }

    /**
     * Sends one area-to-distance pair. The distance is compared with the radii set by geopush(),
     * enter 300 and exit 500.
     */
    private static void reading(int area, int centimetres) throws Exception {
        SparseIntArray areas = new SparseIntArray();
        areas.put(area, centimetres);
        GeopushManager.getInstance().manageGeopushWithAreaid(areas);
    }

    /**
     * The notification is looked up with the geopush id as its tag and 101 as its id. cancelAll()
     * afterwards makes a later call for the same id return null unless a newer reading posts
     * again, and the "only once" checks rely on this.
     */
    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) Fixtures.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(String.valueOf(id), 101);
        manager.cancelAll();
        return notification;
    }

    /**
     * The link is the data URI of the intent behind the content PendingIntent. String.valueOf
     * turns an absent URI into "null" instead of throwing.
     */
    private static String link(Notification notification) {
        return String.valueOf(shadowOf(notification.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void inTheForegroundAGeofenceOpensNotifViewSavesItsStateAndPings() throws Exception {
        geopush(31, ",\"url\":\"https://app.obvizo.example/happy-hour\"");
        manager();
        // Raising the counter makes the app count as in the foreground, so the trigger starts
        // NotifViewActivity instead of posting a notification. The finally block lowers the
        // counter again even if the trigger throws.
        GBApplication.incrementCounter();
        try {
            GeopushManager.getInstance().notifyGeofenceTrigerredForGeopushId("31");
        } finally {
            GBApplication.decrementCounter();
        }
        Intent started = shadowOf(Fixtures.app()).getNextStartedActivity();
        assertEquals(NotifViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(DataManager.instance().getActiveGeopushs().get(0).wasShowed());

        // In the activity's content, the first child holds the message and the second is a button
        // that opens the url and finishes the activity.
        NotifViewActivity activity = Robolectric.buildActivity(NotifViewActivity.class, started).setup().get();
        LinearLayout content = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("geopush 31", ((TextView) content.getChildAt(0)).getText().toString());
        ((Button) content.getChildAt(1)).performClick();
        assertEquals("https://app.obvizo.example/happy-hour", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // The ping is not in the request log at once, so the test waits for it before asserting.
        Fixtures.await(() -> String.valueOf(StandIn.requests()).contains("geopush_id=31&event=sent"));
        assertTrue(String.valueOf(StandIn.requests()).contains("geopush_id=31&event=sent"));

        // A new process keeps what was shown: a geopush of delay 0 is not shown again.
        Fixtures.newProcess();
        // The shown state written before the restart is still read after it, so with a delay of 0
        // the trigger posts nothing.
        GeopushManager.getInstance().notifyGeofenceTrigerredForGeopushId("31");
        assertNull(notification(31));
    }

    @Test
    public void inTheBackgroundANotificationCarriesTheLink() throws Exception {
        // The link has three sources: section_id and item_id become a section=4&item=8 app link,
        // action is passed on unchanged, and url is used directly.
        geopush(1, ",\"section_id\":\"4\",\"item_id\":\"8\"");
        geopush(2, ",\"action\":\"obvizo://section=5&item=9\"");
        geopush(3, ",\"url\":\"https://app.obvizo.example/offer\"");
        manager();
        reading(1, 100);
        assertEquals("obvizo://section=4&item=8", link(notification(1)));
        reading(2, 100);
        assertEquals("obvizo://section=5&item=9", link(notification(2)));
        reading(3, 100);
        assertEquals("https://app.obvizo.example/offer", link(notification(3)));
    }

    @Test
    public void theSendRules() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Local times one hour before and after now: geopush 5's period contains now, while
        // geopush 6's period starts in the future.
        String past = format.format(new Date(System.currentTimeMillis() - 3600000));
        String future = format.format(new Date(System.currentTimeMillis() + 3600000));
        Calendar now = Calendar.getInstance();
        // Calendar counts Sunday as 1 through Saturday as 7, and the API counts Monday as 1
        // through Sunday as 7. So Sunday maps to 7 and any other day to DAY_OF_WEEK - 1, for
        // example Monday 2 becomes 1.
        int today = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
        geopush(1, "");
        geopush(2, ",\"send_on\":2");
        geopush(3, ",\"send_on\":3,\"send_after\":1000");
        geopush(4, ",\"send_delay\":60000");
        geopush(5, ",\"day_period_start\":\"" + past + "\",\"day_period_end\":\"" + future + "\"");
        geopush(6, ",\"day_period_start\":\"" + future + "\",\"day_period_end\":\"" + future + "\"");
        geopush(7, ",\"time_slots\":[{\"day\":" + today + ",\"start\":-1,\"end\":2400}]");
        // today % 7 + 1 is tomorrow in the API's count: 7 becomes 1 and 3 becomes 4. A slot from
        // -1 to 2400 spans the whole day.
        geopush(8, ",\"time_slots\":[{\"day\":" + (today % 7 + 1) + ",\"start\":-1,\"end\":2400}]");
        geopush(9, ",\"active\":false");
        manager();

        // Entering: outside the enter radius nothing, inside once; delay 0 sends only once.
        reading(1, 400);
        assertNull(notification(1));
        reading(1, 250);
        assertNotNull(notification(1));
        reading(1, 450);
        reading(1, 600);
        reading(1, 250);
        assertNull(notification(1));

        // Leaving: inside nothing; past the exit radius, not the enter radius, sends.
        reading(2, 100);
        reading(2, 450);
        assertNull(notification(2));
        reading(2, 550);
        assertNotNull(notification(2));

        // Staying: only once inside for longer than send_after.
        reading(3, 100);
        reading(3, 100);
        assertNull(notification(3));
        Thread.sleep(1100);
        reading(3, 100);
        assertNotNull(notification(3));

        // A send delay sends again only once it has passed.
        GeopushManager.getInstance().notifyGeofenceTrigerredForGeopushId("4");
        assertNotNull(notification(4));
        GeopushManager.getInstance().notifyGeofenceTrigerredForGeopushId("4");
        assertNull(notification(4));

        // Day period, time slots by the API's day (Monday 1 .. Sunday 7), and inactive ones.
        reading(5, 100);
        assertNotNull(notification(5));
        reading(6, 100);
        assertNull(notification(6));
        reading(7, 100);
        assertNotNull(notification(7));
        reading(8, 100);
        assertNull(notification(8));
        reading(9, 100);
        assertNull(notification(9));
    }

    @Test
    public void onlyTheFirstDisplayableGeopushIsHandledPerReading() throws Exception {
        geopush(1, "");
        geopush(2, "");
        manager();
        SparseIntArray areas = new SparseIntArray();
        areas.put(1, 100);
        areas.put(2, 100);
        // Both areas are in range in a single reading, but only geopush 1 is posted and geopush 2
        // stays unshown. The repeated reading then skips 1, which was already shown with delay 0,
        // and posts 2.
        GeopushManager.getInstance().manageGeopushWithAreaid(areas);
        assertNotNull(notification(1));
        assertFalse(DataManager.instance().getActiveGeopushs().get(1).wasShowed());
        GeopushManager.getInstance().manageGeopushWithAreaid(areas);
        assertNotNull(notification(2));
    }
}
