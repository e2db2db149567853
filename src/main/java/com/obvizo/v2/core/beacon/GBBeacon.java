/*
 * Holds one beacon definition read from server JSON: UUID, major and minor ids, numeric id, name
 * and webzine id. It can be carried through both Parcel and Java serialization. The Parcel
 * constructor and writeToParcel must keep the same field order. GBBeaconManager matches detected
 * beacons against the UUID, major and minor strings.
 */
package com.obvizo.v2.core.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class GBBeacon implements Serializable, Parcelable {
    /**
     * Fixed so that serialized instances stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 8386225118139443567L;

    private String mUUID;
    private String mMajor;
    private String mMinor;
    private int mId;
    private String mName;
    private int mWebzineId;

    /**
     * optString and optInt do not throw on a missing key: a missing string becomes empty and a
     * missing number becomes 0, so a partly filled object still yields a beacon. A null argument
     * throws inside the try and is swallowed, leaving the strings null and the ints 0.
     */
    public GBBeacon(JSONObject jsonBeacon) {
        try {
            mUUID = jsonBeacon.optString("uuid");
            mMajor = jsonBeacon.optString("major_id");
            mMinor = jsonBeacon.optString("minor_id");
            mId = jsonBeacon.optInt("id");
            mName = jsonBeacon.optString("name");
            mWebzineId = jsonBeacon.optInt("webzine_id");
        }
        catch (Exception e) { }
    }

    public GBBeacon(Parcel in) {
        getFromParcel(in);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, an int, a
     * string, then an int. Changing one side alone garbles every later field.
     */
    public void getFromParcel(Parcel in) {
        mUUID = in.readString();
        mMajor = in.readString();
        mMinor = in.readString();
        mId = in.readInt();
        mName = in.readString();
        mWebzineId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUUID);
        dest.writeString(mMajor);
        dest.writeString(mMinor);
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeInt(mWebzineId);
    }

    @Override
    public int describeContents() {
        return 1;
    }

    /**
     * Required by Parcelable so that Android can rebuild beacons, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<GBBeacon> CREATOR = new Creator<GBBeacon>() {

        @Override
        public GBBeacon createFromParcel(Parcel in) {
            return new GBBeacon(in);
        }

        @Override
        public GBBeacon[] newArray(int size) {
            return new GBBeacon[size];
        }
    };

    public String getUUID() {
        return mUUID;
    }

    public String getMajorId() {
        return mMajor;
    }

    public String getMinorId() {
        return mMinor;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getWebzineId() {
        return mWebzineId;
    }

    @Override
    public String toString() {
        return "GBBeacon{" +
                "mUUID='" + mUUID + '\'' +
                ", mMajor='" + mMajor + '\'' +
                ", mMinor='" + mMinor + '\'' +
                ", mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mWebzineId='" + mWebzineId + '\'' +
                '}';
    }
}
