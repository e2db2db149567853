package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * A font of the settings: its size in sp and its colour.
 */
public class GBSettingsFont {

    private final float mSize;
    private final int mColor;

    public GBSettingsFont(JSONObject font) {
        // The size is 0 when absent.
        mSize = (float) font.optDouble("size", 0);
        String color = font.optString("color");
        // Color.parseColor throws IllegalArgumentException for text it cannot read, and that
        // escapes this constructor. A missing colour gives 0, which is transparent.
        mColor = Utils.isStringValid(color) ? Color.parseColor(color) : 0;
    }

    public float getSize() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }
}
