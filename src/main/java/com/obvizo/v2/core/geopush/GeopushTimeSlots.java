package com.obvizo.v2.core.geopush;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One day's time slot of a geopush, its bounds as HHMM numbers (14:05 is 1405).
 */
public class GeopushTimeSlots implements Serializable {
    /**
     * Stored slots were written with this id, so it stays 1 while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final int mStart;
    private final int mEnd;

    public GeopushTimeSlots(JSONObject slot) {
        // An absent key reads as 0, which is 0000, midnight.
        mStart = slot.optInt("start");
        mEnd = slot.optInt("end");
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }
}
