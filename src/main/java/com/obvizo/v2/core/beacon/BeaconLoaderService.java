/*
 * Refreshes the beacon list from the push API on an IntentService worker thread and stores it
 * through GBBeaconManager. It then starts or stops beacon monitoring, depending on whether any
 * beacons are known. GBBeaconManager starts this service when beacons are initialised.
 */
package com.obvizo.v2.core.beacon;

import android.app.IntentService;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.geopush.PushAPIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BeaconLoaderService extends IntentService {

    private static final String SERVICE_NAME = BeaconLoaderService.class.getName();

    public BeaconLoaderService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        GBLog.d(SERVICE_NAME, "handling intent");

        GBBeaconManager gbBeaconManager = GBBeaconManager.getInstance();

        JSONArray beaconsArray = PushAPIUtils.getBeaconsList();
        // A null response or an empty list leaves the cached beacons in place, so the monitoring
        // step below can still run on the list saved earlier.
        if (beaconsArray != null) {
            try {
                List<GBBeacon> beaconsJsonList = convertJsonArrayToList(beaconsArray);
                if (!beaconsJsonList.isEmpty()) {
                    gbBeaconManager.setAndSaveBeacons(beaconsJsonList);
                }
            } catch (Exception e) {
                GBLog.e(SERVICE_NAME, "error on refreshing beacons", e);
            }
        }

        // The decision uses whatever list the manager now holds, fresh or cached. Monitoring is
        // always started with true, so the foreground scan settings apply.
        if (gbBeaconManager.hasBeacons()) {
            gbBeaconManager.startMonitoring(true);
        }
        else {
            gbBeaconManager.stopMonitoring();
        }
    }

    /**
     * Every element must be a JSON object, because getJSONObject throws otherwise and that ends
     * the whole conversion.
     */
    private List<GBBeacon> convertJsonArrayToList(JSONArray jArray) throws Exception {
        List<GBBeacon> listBeacons = new ArrayList<GBBeacon>();
        for (int i = 0, count = jArray.length(); i < count; i++) {
            GBBeacon beacon = new GBBeacon(jArray.getJSONObject(i));
            listBeacons.add(beacon);
        }

        return listBeacons;
    }
}
