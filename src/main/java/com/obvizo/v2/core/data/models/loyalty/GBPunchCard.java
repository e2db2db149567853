/*
 * A punch card parsed from JSON. The stamp count is 0 when missing. The reward is null when
 * "reward" is missing or not an object, and it can be replaced later.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * A loyalty punch card: the stamps it holds and its reward.
 */
public class GBPunchCard extends GBBaseModel {
    private static final long serialVersionUID = 1L;

    private final int mStamps;
    private GBReward mGBReward;

    public GBPunchCard(JSONObject json) {
        mStamps = json.optInt("stamps");
        JSONObject reward = json.optJSONObject("reward");
        mGBReward = reward == null ? null : new GBReward(reward);
    }

    public int getStamps() {
        return mStamps;
    }

    public GBReward getGBReward() {
        return mGBReward;
    }

    public void setGBReward(GBReward reward) {
        mGBReward = reward;
    }
}
