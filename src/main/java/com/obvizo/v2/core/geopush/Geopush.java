/*
 * A geopush parsed from one JSON object of the push list. It holds fixed settings (message, action
 * targets, beacon and radius values, delays, day period and weekly time slots) and mutable display
 * state: whether and when it was shown, and since when the device has been in its region. That
 * state travels with the object: Serializable saves it to a file, and Parcelable writes the whole
 * object as a serializable.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A geopush of the push platform's list, with the state of its display: whether and when it was
 * shown, and whether the device was inside its beacon zone at the last reading.
 */
public class Geopush implements Serializable, Parcelable {
    /**
     * Saved geopush lists are read back against this id; changing it makes them unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final int mId;
    private final int mAreaIds;
    private final String mMessage;
    private final String mAction;
    private final String mSectionId;
    private final String mItemId;
    private final String mUrl;
    private final String mSound;
    private final boolean mIsBeacon;
    private final boolean mActive;
    private final long mSendDelay;
    private final int mSendOn;
    private final long mSendAfter;
    private final int mEnterRadius;
    private final int mExitRadius;
    private final String mDayPeriodStart;
    private final String mDayPeriodEnd;
    /** Slots by the API's day, Monday = 1 .. Sunday = 7. */
    private final Map<Integer, GeopushTimeSlots> mTimeSlots = new HashMap<Integer, GeopushTimeSlots>();

    private boolean mWasShowed;
    private long mLastTimestampPushShown;
    private boolean mWasInRegion;
    /**
     * -1 while outside the region; otherwise the time in ms when the device was seen entering it.
     */
    private long mInRegionSinceTimestamp = -1;

    public Geopush(JSONObject json) {
        // Missing numeric keys give 0 and missing booleans false.
        mId = json.optInt("id");
        mAreaIds = json.optInt("area_ids");
        mMessage = PushAPIUtils.retrieveStringValueFromJsonObject(json, "message", null);
        mAction = PushAPIUtils.retrieveStringValueFromJsonObject(json, "action", null);
        mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(json, "section_id", null);
        mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(json, "item_id", null);
        mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(json, "url", null);
        mSound = PushAPIUtils.retrieveStringValueFromJsonObject(json, "sound", null);
        mIsBeacon = json.optBoolean("is_beacon");
        mActive = json.optBoolean("active");
        mSendDelay = json.optLong("send_delay");
        mSendOn = json.optInt("send_on");
        mSendAfter = json.optLong("send_after");
        mEnterRadius = json.optInt("enter_radius");
        mExitRadius = json.optInt("exit_radius");
        mDayPeriodStart = PushAPIUtils.retrieveStringValueFromJsonObject(json, "day_period_start", null);
        mDayPeriodEnd = PushAPIUtils.retrieveStringValueFromJsonObject(json, "day_period_end", null);
        JSONArray slots = json.optJSONArray("time_slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            // Each slot is keyed by its own "day" value. A repeated day keeps the later slot, and
            // a slot without a day goes under key 0.
            mTimeSlots.put(slots.optJSONObject(i).optInt("day"), new GeopushTimeSlots(slots.optJSONObject(i)));
        }
    }

    public int getId() {
        return mId;
    }

    public int getAreaIds() {
        return mAreaIds;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getAction() {
        return mAction;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSound() {
        return mSound;
    }

    public boolean isBeacon() {
        return mIsBeacon;
    }

    public boolean isActive() {
        return mActive;
    }

    public long getSendDelay() {
        return mSendDelay;
    }

    public int getSendOn() {
        return mSendOn;
    }

    public long getSendAfter() {
        return mSendAfter;
    }

    public int getEnterRadius() {
        return mEnterRadius;
    }

    public int getExitRadius() {
        return mExitRadius;
    }

    public String getDayPeriodStart() {
        return mDayPeriodStart;
    }

    public String getDayPeriodEnd() {
        return mDayPeriodEnd;
    }

    /**
     * A day period bound, "yyyy-MM-dd HH:mm:ss", as a date; null when it does not parse.
     */
    public Date getDateObject(String date) {
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // parses in the device's default time zone and ignores text after the pattern.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public boolean hasTimeSlots() {
        return !mTimeSlots.isEmpty();
    }

    public GeopushTimeSlots getGeopushTimeSlotsByDay(int apiDay) {
        // Null when no slot exists for that day. Calendar numbers Sunday 1 to Saturday 7, so
        // Calendar.MONDAY (2) has to become API day 1 first.
        return mTimeSlots.get(apiDay);
    }

    public boolean wasShowed() {
        return mWasShowed;
    }

    public void setWasShowed(boolean wasShowed) {
        mWasShowed = wasShowed;
    }

    public long getLastTimestampPushShown() {
        return mLastTimestampPushShown;
    }

    public void setLastTimestampPushShown(long lastTimestampPushShown) {
        mLastTimestampPushShown = lastTimestampPushShown;
    }

    public boolean wasInRegion() {
        return mWasInRegion;
    }

    /**
     * Going from outside to inside starts the in-region time; going outside clears it to -1.
     */
    public void setwasInRegion(boolean inRegion) {
        // Example: false then true at time t stores t; a further true keeps t; false resets it to
        // -1.
        if (inRegion && !mWasInRegion) {
            mInRegionSinceTimestamp = System.currentTimeMillis();
        } else if (!inRegion) {
            mInRegionSinceTimestamp = -1;
        }
        mWasInRegion = inRegion;
    }

    public long getInRegionSinceTimestamp() {
        return mInRegionSinceTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries the whole object, display state included, and reading it back with
        // CREATOR gives a new copy.
        dest.writeSerializable(this);
    }

    public static final Creator<Geopush> CREATOR = new Creator<Geopush>() {
        @Override
        public Geopush createFromParcel(Parcel in) {
            return (Geopush) in.readSerializable();
        }

        @Override
        public Geopush[] newArray(int size) {
            return new Geopush[size];
        }
    };
}
