package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.obvizo.v2.core.beacon.GBBeaconManager;
import com.obvizo.v2.core.geopush.GeopushManager;

import com.obvizo.v2.core.beacon.LoyaltyBeaconReceiver;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: the device's Bluetooth LE, and the app's singletons made anew for each
 * test's new application, as a new process would make them.
 */
public final class Fixtures {

    public static GBApplicationBLE app() {
        return (GBApplicationBLE) RuntimeEnvironment.getApplication();
    }

    public static void newProcess() throws Exception {
        // Beacon code checks for Bluetooth LE, which Robolectric does not report by default.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        for (Class<?> type : new Class<?>[] {GBBeaconManager.class, GeopushManager.class, LoyaltyManager.class, LoyaltyBeaconReceiver.class, Settings.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Finals keep their values. Only boolean, int, long and object statics can be
                // reset; a static of another primitive type makes field.set throw.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : field.getType() == int.class ? 0
                            : field.getType() == long.class ? (Object) 0L : null);
                }
            }
        }
        // AltBeacon keeps its own singleton, tied to the old application; clearing it makes the
        // next lookup build one for the new application.
        Field altBeacon = BeaconManager.class.getDeclaredField("sInstance");
        altBeacon.setAccessible(true);
        altBeacon.set(null, null);
        // The device's radio: a beacon's distance in metres is its RSSI's size divided by 100.
        Beacon.setDistanceCalculator((txPower, rssi) -> -rssi / 100.0);
    }

    /** Sets a key of the loaded settings, globally (section null) or for a section. */
    public static void setting(String sectionId, String key, Object value) throws Exception {
        // Loads first so the settings object exists. The section must already be under "sections",
        // or getJSONObject throws.
        Settings.load();
        Field field = Settings.class.getDeclaredField("mSettings");
        field.setAccessible(true);
        JSONObject settings = (JSONObject) field.get(null);
        (sectionId == null ? settings : settings.getJSONObject("sections").getJSONObject(sectionId)).put(key, value);
    }

    /** Bookmarks two articles, the first with 3 comments. */
    public static ArrayList<String> bookmarks() throws Exception {
        DataManager.instance().addFavorite(new GBArticle(new JSONObject("{\"id\":\"a1\",\"title\":\"Sunset cruise\",\"content\":\"<p>Sail at six.</p>\","
                + "\"comments_enabled\":true,\"comments_url\":\"https://app.obvizo.example/a1/comments\",\"nb_comments\":3}")));
        DataManager.instance().addFavorite(new GBArticle(new JSONObject("{\"id\":\"a2\",\"title\":\"Spa day\",\"infos\":\"Wellness\"}")));
        return new ArrayList<String>(Arrays.asList("a1", "a2"));
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void await(BooleanSupplier condition) throws Exception {
        await(condition, 10000);
    }

    /** Gives background work time to end, for what must not happen. */
    public static void settle() throws Exception {
        // The condition is never true, so this always waits the full 400 ms.
        await(() -> false, 400);
    }

    private static void await(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A timeout returns without failing, so callers assert the condition afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Runs whatever the last background result posted.
        ShadowLooper.idleMainLooper();
    }

    public static int requests(String path) {
        int count = 0;
        for (String request : StandIn.requests()) {
            // Only GETs with a query string count. "/api/loyalty/punchcard/" does not count
            // "/api/loyalty/punchcard/punch/" requests, because the "?" must follow the path at
            // once.
            count += request.startsWith("GET " + path + "?") ? 1 : 0;
        }
        return count;
    }

    public static Beacon beacon(String uuid, String major, String minor, int centimetres) {
        // With newProcess's calculator, 150 centimetres gives an RSSI of -150 and a distance of
        // 1.5 m.
        return new Beacon.Builder().setId1(uuid).setId2(major).setId3(minor).setTxPower(-59).setRssi(-centimetres).build();
    }
}
