/*
 * A punch-card reward parsed from JSON: a validation type, plus the UUID, major id and minor id of
 * the beacon for automatic check-in, each "" when missing.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * The reward of a punch card, and how a punch is validated: for an automatic check-in, the beacon
 * that validates it.
 */
public class GBReward extends GBBaseModel {
    private static final long serialVersionUID = 1L;

    public enum GBRewardValidationType {
        CODE_VALIDATION, QR_CODE_VALIDATION, AUTO_CHECK_IN_VALIDATION
    }

    /**
     * Not final, because it is assigned in both the try and the catch, which a final field does
     * not allow.
     */
    private GBRewardValidationType mValidationType;
    private final String mAutomaticUUID;
    private final String mAutomaticMajorId;
    private final String mAutomaticMinorId;

    public GBReward(JSONObject json) {
        try {
            // valueOf needs the exact constant name, case included. A missing key gives "", which
            // throws and leaves the type null.
            mValidationType = GBRewardValidationType.valueOf(json.optString("validation_type"));
        } catch (IllegalArgumentException e) {
            mValidationType = null;
        }
        mAutomaticUUID = json.optString("automatic_uuid");
        mAutomaticMajorId = json.optString("automatic_major_id");
        mAutomaticMinorId = json.optString("automatic_minor_id");
    }

    public GBRewardValidationType getValidationType() {
        return mValidationType;
    }

    public String getAutomaticUUID() {
        return mAutomaticUUID;
    }

    public String getAutomaticMajorId() {
        return mAutomaticMajorId;
    }

    public String getAutomaticMinorId() {
        return mAutomaticMinorId;
    }
}
