/*
 * A text view whose setGBSettingsFont applies a settings font's size and colour. The size is in
 * sp, so it follows the user's font scale.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * A text view styled by a font of the settings.
 */
public class GBTextView extends TextView {

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
        // A font parsed without a colour string carries colour 0, which is fully transparent.
        setTextColor(font.getColor());
    }
}
