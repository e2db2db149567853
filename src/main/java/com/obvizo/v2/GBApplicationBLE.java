/*
 * Application variant that adds Bluetooth beacon handling through AltBeacon: on startup it resumes
 * monitoring if beacons are cached, and as a BootstrapNotifier it starts ranging on region entry
 * and stops on exit. initBeaconsBootstrapNotifierWithRegion must run first, since it stores the
 * region both callbacks range on and creates the bootstrap that delivers them.
 */
package com.obvizo.v2;

import android.os.RemoteException;

import com.obvizo.v2.core.beacon.GBBeaconManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

public class GBApplicationBLE extends GBApplication implements BootstrapNotifier {
    private static final String TAG = GBApplicationBLE.class.getSimpleName();
    private Region mRegion;
    private RegionBootstrap mRegionBootstrap;
    /**
     * Sends each ranged batch of beacons to GBBeaconManager with the application context.
     */
    private RangeNotifier mRangeNotifier = new RangeNotifier() {
        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> collection,Region region) {
            GBBeaconManager.getInstance().manageBeaconsDetected(GBApplication.getAppContext(), collection);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        if (GBBeaconManager.getInstance().hasBeacons()) {
            GBLog.d(TAG, "starting monitoring with beacons in cache");
            GBBeaconManager.getInstance().startMonitoring(false);
        }
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        GBLog.i(TAG, "didDetermineStateForRegion");
    }

    @Override
    public void didEnterRegion(Region region) {
        GBLog.i(TAG, "didEnterRegion");

        BeaconManager bm = BeaconManager.getInstanceForApplication(this.getApplicationContext());
        bm.addRangeNotifier(mRangeNotifier);

        try {
            // Ranges mRegion, not the region passed to the callback.
            bm.startRangingBeaconsInRegion(mRegion);
        }
        catch (RemoteException e) {
            GBLog.e(TAG, "could not start ranging beacons", e);
        }
    }

    @Override
    public void didExitRegion(Region region) {
        GBLog.i(TAG, "didExitRegion");

        BeaconManager bm = BeaconManager.getInstanceForApplication(this.getApplicationContext());

        try {
            bm.stopRangingBeaconsInRegion(mRegion);
        }
        catch (RemoteException e) {
            GBLog.e(TAG, "could not stop ranging beacons", e);
        }

        // Removes every range notifier on the shared manager, not only mRangeNotifier.
        bm.removeAllRangeNotifiers();
    }

    public void initBeaconsBootstrapNotifierWithRegion(Region region) {
        GBLog.d(TAG, "initBeaconsBootstrapNotifierWithRegion");

        mRegion = region;

        // Configure the background notifier
        new BackgroundPowerSaver(this);
        // No reference to the power saver is kept; its constructor is called only for its setup on
        // this application.
        mRegionBootstrap = new RegionBootstrap(this, region);
    }

    public void stopBeaconsBootstrapNotifier() {
        // The null check and reset make repeated calls do nothing.
        if (mRegionBootstrap != null) {
            mRegionBootstrap.disable();
            mRegionBootstrap = null;
        }
    }
}
