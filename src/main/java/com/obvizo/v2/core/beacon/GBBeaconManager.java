/*
 * Keeps the app's single beacon list and drives AltBeacon monitoring around it. The instance loads
 * the cached list from DataManager when it is first created. initBeacons starts
 * BeaconLoaderService, which fetches fresh beacons, hands them back through setAndSaveBeacons and
 * then calls startMonitoring or stopMonitoring. For each batch of detected beacons,
 * manageBeaconsDetected rescales the distances, matches them to known beacons, broadcasts each one
 * and passes an id-to-distance map to GeopushManager.
 */
package com.obvizo.v2.core.beacon;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.SparseIntArray;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.GBApplicationBLE;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.RunningAverageRssiFilter;

public class GBBeaconManager {

    private static final String TAG = GBBeaconManager.class.getSimpleName();
    public static GBBeaconManager mGBBeaconManager = null;
    private Region mRegion;
    /**
     * Starts as the cached list or an empty one, so hasBeacons can call isEmpty on it directly.
     * setAndSaveBeacons replaces the whole list.
     */
    private List<GBBeacon> mBeacons = new ArrayList<GBBeacon>();

    /**
     * The action and extras used by sendBroadcastMessage. The distance extra holds the rescaled
     * distance multiplied by 100 and truncated to an int.
     */
    public static final String BROADCAST_BEACON_FOUND_INTENT_ACTION = GBBeaconManager.class.getName() + ".BROADCAST_BEACON_FOUND_INTENT_ACTION";
    public static final String EXTRA_INTENT_GBBEACON_OBJ = GBBeaconManager.class.getName() + ".EXTRA_INTENT_GBBEACON_OBJ";
    public static final String EXTRA_INTENT_DISTANCE_VALUE = GBBeaconManager.class.getName() + "EXTRA_INTENT_DISTANCE_VALUE";

    private GBBeaconManager() {
        mBeacons = getBeaconsFromCache();
    }

    /**
     * Created lazily; the method is synchronized so that concurrent first calls still build a
     * single instance.
     */
    public static synchronized GBBeaconManager getInstance() {
        if (mGBBeaconManager == null) {
            mGBBeaconManager = new GBBeaconManager();
        }
        return mGBBeaconManager;
    }

    public void initBeacons() {
        refreshBeaconsAndStartMonitoring();
    }

    private List<GBBeacon> getBeaconsFromCache() {
        List<GBBeacon> beacons = DataManager.instance().getBeacons();
        if (beacons != null) {
            return beacons;
        }
        else {
            return new ArrayList<GBBeacon>();
        }
    }

    private void saveBeaconsToCache() {
        DataManager.instance().saveBeacons(mBeacons);
    }

    /**
     * Only starts the service. The fetch, the save and the monitoring decision all happen later on
     * the service's worker thread.
     */
    private void refreshBeaconsAndStartMonitoring() {
        GBLog.d(TAG, "refreshBeaconsAndStartMonitoring");

        Intent startServiceIntent = new Intent(GBApplication.getAppContext(), BeaconLoaderService.class);
        GBApplication.getAppContext().startService(startServiceIntent);
    }

    public boolean hasBeacons() {
        return !mBeacons.isEmpty();
    }

    public void setAndSaveBeacons(List<GBBeacon> beacons) {
        GBLog.d(TAG, "setAndSaveBeacons");

        mBeacons = beacons;
        saveBeaconsToCache();
    }

    /**
     * appIsOnForeground picks the scan cadence. With true, the background gap between scans is 1
     * minute and the foreground gap is 0, so scanning is continuous. With false, the gaps are 10
     * minutes and 1 minute.
     */
    public void startMonitoring(boolean appIsOnForeground) {
        GBLog.d(TAG, "startMonitoring: isOnForeground: " + appIsOnForeground);

        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(GBApplication.getAppContext());

        if (appIsOnForeground) {
            // The running-average RSSI filter, with its sample lifetime from settings, is only set
            // when the method is called for the foreground.
            BeaconManager.setRssiFilterImplClass(RunningAverageRssiFilter.class);
            RunningAverageRssiFilter.setSampleExpirationMilliseconds(Settings.getGbsettingsBeaconSampleexpiration());
        }

        // The region, parser and bootstrap notifier are set up only while mRegion is still null.
        // Without this guard, each call would append another parser to the parser list.
        if (mRegion == null) {
            beaconManager.setRegionStatePersistenceEnabled(false);
            Resources resources = GBApplication.getAppResources();
            // Only the UUID is fixed, taken from resources. The null major and minor match every
            // beacon with that UUID.
            mRegion = new Region("unique_region", Identifier.parse(resources.getString(R.string.beacon_uuid)), null, null);

            try {
                String layout = Settings.getGbsettingsBeaconsLayout();
                // A missing or empty layout adds no parser. A malformed layout throws from
                // setBeaconLayout and is logged, and the notifier is still set up afterwards.
                if (layout != null && !layout.isEmpty()) {
                    beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(layout));
                }
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

            ((GBApplicationBLE) GBApplication.getAppContext()).initBeaconsBootstrapNotifierWithRegion(mRegion);
        }

        beaconManager.setBackgroundBetweenScanPeriod(appIsOnForeground ? DateUtils.MINUTE_IN_MILLIS : DateUtils.MINUTE_IN_MILLIS * 10);
        beaconManager.setForegroundBetweenScanPeriod(appIsOnForeground ? 0 : DateUtils.MINUTE_IN_MILLIS);
    }

    public void stopMonitoring() {
        ((GBApplicationBLE) GBApplication.getAppContext()).stopBeaconsBootstrapNotifier();
    }

    /**
     * Each detected beacon's distance is rescaled. It is recorded by GBBeacon id only if it
     * matches a known beacon, but a broadcast is sent for every detected beacon, matched or not.
     * If two detections share an id, the later distance wins. An empty collection still calls the
     * geopush manager, with an empty map.
     */
    public void manageBeaconsDetected(Context context, Collection<Beacon> beacons) {
        GBLog.d(TAG, "GBBeaconManager.managerBeaconsDetected");
        SparseIntArray beaconsDetectedArray = new SparseIntArray();
        for (Beacon beaconDetected : beacons) {
            double distance = beaconDetected.getDistance();
            // Rescale distances beyond 1.8 to approximate the iOS estimate
            double distanceiOS = (distance > 1.8f ? Math.pow(distance, 1.6f) - 0.8f : distance);

            GBBeacon gbBeacon = retrieveGBBeaconCorrespondingOnBeaconDetected(beaconDetected.getId1().toString(), beaconDetected.getId2().toString(), beaconDetected.getId3().toString());

            if(gbBeacon != null) {
                beaconsDetectedArray.put(gbBeacon.getId(), (int)(distanceiOS * 100));
                GBLog.d(TAG, "UUID = " + beaconDetected.getId1() + " " +
                        "    major = " + beaconDetected.getId2() + " " +
                        "   minor = " + beaconDetected.getId3() + " " +
                        "       distanceiOS = " + distanceiOS + " " +
                        "       distance = " + distance);
            }

            sendBroadcastMessage(context, beaconDetected, (int)(distanceiOS * 100));
        }

        GeopushManager.getInstance().manageGeopushWithAreaid(beaconsDetectedArray);
    }
    
    /**
     * Scans the list linearly, comparing UUID, major and minor without regard to case. The first
     * match wins, and null means the beacon is not in the list.
     */
    private GBBeacon retrieveGBBeaconCorrespondingOnBeaconDetected(String id1, String id2, String id3) {
		for (GBBeacon beacon : mBeacons) {
			if( beacon.getUUID().equalsIgnoreCase(id1) && beacon.getMajorId().equalsIgnoreCase(id2) && beacon.getMinorId().equalsIgnoreCase(id3) ) {
				return beacon;
			}
		}
    	
    	return null;
    }

    /**
     * A null beacon sends nothing. The AltBeacon object is put into the intent as a Parcelable
     * extra, together with the distance.
     */
    public void sendBroadcastMessage(Context context, Beacon beacon,int distanceValue) {
        if (beacon != null) {
            Intent intent = new Intent(BROADCAST_BEACON_FOUND_INTENT_ACTION);
            intent.putExtra(EXTRA_INTENT_GBBEACON_OBJ, (Parcelable) beacon);
            intent.putExtra(EXTRA_INTENT_DISTANCE_VALUE, distanceValue);
            context.sendBroadcast(intent);
        }
    }
}
