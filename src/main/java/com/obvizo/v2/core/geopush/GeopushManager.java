/*
 * Loads stored geopush definitions once, indexes them by area id and by geopush id, and copies
 * back each one's saved shown flag and last-shown time. Area/distance pairs come in through
 * manageGeopushWithAreaid and single geopush ids through notifyGeofenceTrigerredForGeopushId. Each
 * candidate must pass the active, resend-delay and time-window checks, and beacon candidates must
 * also pass an enter/exit/stay distance rule, before handleGeofence shows it. Showing it stamps
 * the time, persists every geopush and sends a "sent" ping in the background. Both maps hold the
 * same Geopush objects, so a change made through one is seen through the other.
 */
package com.obvizo.v2.core.geopush;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.notifications.activities.NotifViewActivity;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeopushManager {

    private static final String TAG = "GeopushManager";
    /**
     * Area id to every geopush carrying that id, kept in the order of the JSON result array.
     */
    private SparseArray<List<Geopush>> mGeoPushListByAreaId = new SparseArray<>();
    /**
     * The same objects keyed by geopush id; this whole map is what saveActiveGeopushs persists.
     */
    private SparseArray<Geopush> mGeoPushListById = new SparseArray<>();
    /**
     * Created on the first getInstance call and then reused.
     */
    private static GeopushManager mInstance;

    private GeopushManager() {
        // Construction reads the stored JSON synchronously, so the first getInstance call pays for
        // the parsing.
        JSONObject geopushs = DataManager.instance().getGeopushs();
        initializeGeopushListFromJson(geopushs);
    }

    private void initializeGeopushListFromJson(JSONObject geopushs) {
        // With no JSON, or no "result" key, both maps stay empty, and later lookups return null or
        // do nothing.
        if (geopushs == null || !geopushs.has("result")) {
            return;
        }
        try {
            JSONArray result = geopushs.getJSONArray("result");
            int length = result.length();
            for (int i = 0; i < length; i++) {
                Geopush geopush = new Geopush(result.getJSONObject(i));
                int areaId = geopush.getAreaIds();
                // The first geopush for an area creates its list; putting the list back is
                // harmless when it already existed.
                List<Geopush> list = mGeoPushListByAreaId.get(areaId);
                if (list == null) {
                    list = new ArrayList<Geopush>();
                }
                list.add(geopush);
                mGeoPushListByAreaId.put(areaId, list);
                // If two entries share an id, the later one replaces the earlier here, but both
                // stay in their area lists.
                mGeoPushListById.put(geopush.getId(), geopush);
            }

            //restore persisted display state for geopushs that are still listed
            List<Geopush> activeGeopushsList = DataManager.instance().getActiveGeopushs();
            if (activeGeopushsList != null) {
                int activeGeopushListSize = activeGeopushsList.size();
                for (int i = 0; i < activeGeopushListSize; i++) {
                    Geopush savedGeopush = activeGeopushsList.get(i);
                    // Only saved entries whose id is still listed are merged, and only their shown
                    // flag and timestamp are copied onto the fresh objects.
                    Geopush geopushUpdated = mGeoPushListById.get(savedGeopush.getId(), null);
                    if (geopushUpdated != null) {
                        geopushUpdated.setWasShowed(savedGeopush.wasShowed());
                        geopushUpdated.setLastTimestampPushShown(savedGeopush.getLastTimestampPushShown());
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure stops the loop, so the maps keep only the entries read before the
            // bad one.
            GBLog.e(TAG, "problem on initializing geopush list", e);
        }
    }

    public List<Geopush> getGeopushesByAreaId(String areaId) {
        // Returns null both when nothing was loaded and when the area is unknown; a non-numeric id
        // throws only when the map is non-empty.
        if (mGeoPushListByAreaId.size() > 0) {
            return mGeoPushListByAreaId.get(Integer.valueOf(areaId));
        }
        return null;
    }

    public static GeopushManager getInstance() {
        if (mInstance == null) {
            mInstance = new GeopushManager();
        }
        return mInstance;
    }

    /**
     * Keys are area ids and values are passed on as distances. The method returns after the first
     * displayable geopush, so each call shows at most one. Geopushes after it are never evaluated,
     * so their wasInRegion state is not updated on that call.
     */
    public void manageGeopushWithAreaid(SparseIntArray insideRegionArtefactAreaIdArray) {
        int areaListSize = insideRegionArtefactAreaIdArray.size();
        for (int index = 0; index < areaListSize; index++) {
            List<Geopush> list = mGeoPushListByAreaId.get(insideRegionArtefactAreaIdArray.keyAt(index));
            if (list != null) {
                for (Geopush geopush : list) {
                    boolean canBeDisplayed = canGeopushBeDisplayed(geopush, insideRegionArtefactAreaIdArray.valueAt(index));
                    if (canBeDisplayed) {
                        // Marked as shown before display, so a geopush with a zero send delay
                        // fails canResendBasedonSendDelay from then on.
                        geopush.setWasShowed(true);
                        handleGeofence(geopush);
                        return;
                    }
                }
            }
        }
    }

    public void notifyGeofenceTrigerredForGeopushId(String geopushId) {
        GBLog.d("manage geofence with geopush id ", geopushId);
        // Integer.valueOf throws on a non-numeric id; an unknown numeric id is silently ignored.
        Geopush geopush = mGeoPushListById.get(Integer.valueOf(geopushId));
        if (geopush != null) {
            boolean canGeofenceBeDisplayed = canGeopushBeDisplayed(geopush);
            if (canGeofenceBeDisplayed) {
                geopush.setWasShowed(true);
                handleGeofence(geopush);
            }
        }
    }

    private void handleGeofence(Geopush geopush) {
        // A positive counter opens the in-app NotifViewActivity with the geopush as a Parcelable;
        // otherwise a system notification is built.
        if (GBApplication.getCounterStateForBackground() > 0) {
            GBApplication.getAppContext().startActivity(new Intent(
                    GBApplication.getAppContext(), NotifViewActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("geopush", (Parcelable) geopush));
        } else {
            String action;
            String filedAction = geopush.getAction();
            String filedSectionId = geopush.getSectionId();
            String filedItemId = geopush.getItemId();
            String filedUrl = geopush.getUrl();
            String filedSound = geopush.getSound();

            // The app-wide alert sound setting wins; the geopush's own sound is used only when
            // that setting is not a valid string.
            String sound = Settings.getGbsettingsNotifviewAlertsound();
            if (!Utils.isStringValid(sound))
                sound = filedSound;

            if (Utils.isStringValid(filedSectionId)) {
                action = "obvizo://section=" + filedSectionId;
                if (Utils.isStringValid(filedItemId))
                    action += "&item=" + filedItemId;

            } else if (!Utils.isStringValid(filedUrl) && Utils.isStringValid(filedAction)) {
                if (filedAction.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) && filedAction.contains("section")) {
                    String[] split = filedAction.split("&");
                    // Every non-digit is stripped from each part, so "section=12" becomes "12" and
                    // "item=5" becomes "5", giving the notification separate ids.
                    filedSectionId = split[0].replaceAll("\\D*", "");
                    if (split.length > 1)
                        filedItemId = split[1].replaceAll("\\D*", "");
                }
                action = filedAction;
            } else {
                action = filedUrl;
            }

            // Notification id 101 is used for beacon geopushes and 102 for the rest.
            NotificationUtils.generateNotification(GBApplication.getAppContext(), geopush.isBeacon() ? 101 : 102, geopush.getMessage(), String.valueOf(geopush.getId()), sound, action, filedSectionId, filedItemId, null, null);
        }
        // Both display branches record this time, which canResendBasedonSendDelay compares
        // against.
        geopush.setLastTimestampPushShown(System.currentTimeMillis());
        // The whole by-id map is saved, not just this geopush, so the state of every geopush is
        // written again.
        DataManager.instance().saveActiveGeopushs(mGeoPushListById);
        doGeopushPing(String.valueOf(geopush.getId()), "sent");
    }

    /**
     * The distance check runs before the resend and time checks and updates wasInRegion even when
     * those later checks fail. It only runs for active beacons because && short-circuits.
     */
    private boolean canGeopushBeDisplayed(Geopush geopush, int distance) {
        return geopush.isBeacon() &&
                geopush.isActive() &&
                areDistanceConditionsWithActionsRespectedForBeacon(geopush, distance) &&
                canResendBasedonSendDelay(geopush) &&
                areTimeConditionsRespected(geopush);
    }

    /**
     * Used for id-triggered geofences: there is no beacon or distance check.
     */
    private boolean canGeopushBeDisplayed(Geopush geopush) {
        return geopush.isActive() &&
                canResendBasedonSendDelay(geopush) &&
                areTimeConditionsRespected(geopush);
    }

    private boolean canResendBasedonSendDelay(Geopush geopush) {
        // A zero delay means show once. Otherwise the delay is in milliseconds: with a delay of
        // 60000 and a last show at 1000000, the next show is allowed once the time passes 1060000.
        return (geopush.getSendDelay() == 0 && !geopush.wasShowed()) || (geopush.getSendDelay() != 0 && geopush.getSendDelay() + geopush.getLastTimestampPushShown() < System.currentTimeMillis());
    }

    private boolean areTimeConditionsRespected(Geopush geopush) {
        String dateMinString = geopush.getDayPeriodStart();
        String dateMaxString = geopush.getDayPeriodEnd();
        // A date period needs both ends non-null and takes precedence over time slots; with
        // neither, there is no time restriction.
        if (dateMinString != null && dateMaxString != null) {
            return isTimeSpanCorrect(geopush);
        } else if (geopush.hasTimeSlots()) {
            return isInTimeSlot(geopush);
        } else {
            return true;
        }
    }

    private boolean isTimeSpanCorrect(Geopush geopush) {
        Date dateMin = geopush.getDateObject(geopush.getDayPeriodStart());
        Date dateMax = geopush.getDateObject(geopush.getDayPeriodEnd());
        Date dateNow = new Date();
        // Both bounds are exclusive.
        return dateMin.before(dateNow) && dateMax.after(dateNow);
    }

    private boolean isInTimeSlot(Geopush geopush) {
        Calendar calendar = Calendar.getInstance();
        GeopushTimeSlots currentTimeSlot = geopush.getGeopushTimeSlotsByDay(getCorrectDayForApi(calendar.get(Calendar.DAY_OF_WEEK)));
        boolean inTimeSlot = false;
        if (currentTimeSlot != null) {
            // Time is encoded as HHMM, so 14:05 becomes 1405. The comparisons are strict, so the
            // exact start and end minutes do not count, and a day without a slot gives false.
            int timeFromCalendar = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
            inTimeSlot = timeFromCalendar > currentTimeSlot.getStart() && timeFromCalendar < currentTimeSlot.getEnd();
        }
        return inTimeSlot;
    }

    private boolean areDistanceConditionsWithActionsRespectedForBeacon(Geopush geopush, int distance) {
        boolean beaconInZone = isBeaconInZone(geopush,distance);

        boolean displayGeofence = false;
        // Any sendOn value other than 1, 2 or 3 never displays, but it still updates wasInRegion
        // below.
        switch (geopush.getSendOn()) {
            case 1:
                // entering the zone
                displayGeofence = beaconInZone && !geopush.wasInRegion();
                break;
            case 2:
                // leaving the zone
                displayGeofence = !beaconInZone && geopush.wasInRegion();
                break;
            case 3:
                // staying in the zone longer than the send-after delay
                displayGeofence = beaconInZone && geopush.wasInRegion()
                        && geopush.getInRegionSinceTimestamp() > -1
                        && geopush.getSendAfter() < System.currentTimeMillis() - geopush.getInRegionSinceTimestamp();
                break;
        }

        // Stored after the decision, so the next call compares against this call's result.
        geopush.setwasInRegion(beaconInZone);
        return displayGeofence;
    }

    private boolean isBeaconInZone(Geopush geopush, int distance) {

        boolean areParamsRespected = true;
        // Hysteresis: while inside, the exit radius applies; while outside, the enter radius
        // applies. With enter 5 and exit 10, a distance of 7 keeps the previous state either way.
        if (geopush.wasInRegion()) {
            areParamsRespected = distance < geopush.getExitRadius();
        } else {
            areParamsRespected = distance < geopush.getEnterRadius();
        }
        return areParamsRespected;
    }

    public void doGeopushPing(String geopushId, String evt) {
        // Runs on an AsyncTask, so the network call stays off the caller's thread.
        new GetPushPingAsync().execute(geopushId, evt);
    }

    private class GetPushPingAsync extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Index 0 is the geopush id and index 1 the event name.
            PushAPIUtils.doGeopushPing(params[0], params[1]);
            return null;
        }
    }

    // API days run Monday = 1 .. Sunday = 7
    private int getCorrectDayForApi(int calendarDay) {
        // Calendar runs SUNDAY=1 to SATURDAY=7, so Monday 2 maps to 1, Saturday 7 maps to 6, and
        // Sunday maps to 7.
        if (calendarDay == Calendar.SUNDAY)
            return 7;
        return calendarDay - 1;
    }

}
