package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.obvizo.v2.core.beacon.GBBeaconManager;
import com.obvizo.v2.core.geopush.GeopushManager;

import java.lang.reflect.Field;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the device's Bluetooth LE, and the app's singletons made anew for each
 * test's new application, as a new process would make them.
 */
public final class Fixtures {

    public static GBApplicationBLE app() {
        return (GBApplicationBLE) RuntimeEnvironment.getApplication();
    }

    public static void newProcess() throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        GBBeaconManager.mGBBeaconManager = null;
        clear(GeopushManager.class, "mInstance");
        clear(BeaconManager.class, "sInstance");
        // The device's radio: a beacon's distance in metres is its RSSI's size divided by 100.
        Beacon.setDistanceCalculator((txPower, rssi) -> -rssi / 100.0);
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static Beacon beacon(String uuid, String major, String minor, int centimetres) {
        return new Beacon.Builder().setId1(uuid).setId2(major).setId3(minor).setTxPower(-59).setRssi(-centimetres).build();
    }
}
