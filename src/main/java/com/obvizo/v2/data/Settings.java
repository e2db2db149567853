/*
 * Settings are held as one parsed JSON object, which load() reads lazily and the typed getters
 * then read. Every getter goes through value(), which prefers the key in the section's object
 * under "sections" and falls back to the top-level key. A small converter (string, bool, number,
 * color, font, margin) then turns the raw value into the wanted type, treating a value of the
 * wrong JSON type as absent. If the file cannot be read, load() logs the error and returns false,
 * every lookup sees null, and getters return their defaults. The read is tried again on the next
 * call.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings, read once from assets/settings.json: global keys, and one object per section
 * id under "sections" whose keys override the global ones. An absent key gives the type's plain
 * default (null, false, 0, an empty list).
 */
public class Settings {

    private static final String TAG = Settings.class.getSimpleName();
    private static final String SETTINGS_FILE = "settings.json";

    /**
     * Shared by all getters. Fixtures resets it to null and edits it in place by reflection, so
     * the tests depend on its name.
     */
    private static JSONObject mSettings;

    /**
     * Reads the settings file on first use; returns whether the settings are loaded.
     */
    public static synchronized boolean load() {
        // A failed read leaves this null, so the next call tries the file again instead of keeping
        // the failure.
        if (mSettings == null) {
            try {
                // The parse runs while holding the class lock, so concurrent first calls read the
                // file only once.
                mSettings = new JSONObject(Utils.getTextFromStream(GBApplication.getAppAssetManager().open(SETTINGS_FILE)));
            } catch (Exception e) {
                GBLog.e(TAG, "settings not loaded", e);
            }
        }
        return mSettings != null;
    }

    private static Object value(String sectionId, String key) {
        if (!load()) {
            return null;
        }
        // A missing "sections" object and a null sectionId both lead to the global key.
        JSONObject sections = mSettings.optJSONObject("sections");
        JSONObject section = (sections == null || sectionId == null) ? null : sections.optJSONObject(sectionId);
        // has(key) picks the section's value even when it is JSON null or of the wrong type. Such
        // an entry hides the global value, and the converter then gives its default. For example,
        // section "s1" with "rtl":"yes" reads as false even if the global rtl is true.
        return (section != null && section.has(key)) ? section.opt(key) : mSettings.opt(key);
    }

    private static String string(String sectionId, String key) {
        Object value = value(sectionId, key);
        // Only a JSON string counts; a number such as 12 gives null, not "12".
        return value instanceof String ? (String) value : null;
    }

    private static boolean bool(String sectionId, String key) {
        // Only the JSON boolean true gives true; the string "true" or the number 1 give false.
        return Boolean.TRUE.equals(value(sectionId, key));
    }

    private static double number(String sectionId, String key) {
        Object value = value(sectionId, key);
        // Integers and decimals both count and are read as double; any other value is 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static int color(String sectionId, String key) {
        String value = string(sectionId, key);
        // An absent key gives 0, which is fully transparent black. A string that is not a colour
        // makes Color.parseColor throw IllegalArgumentException, and that is not caught here.
        return Utils.isStringValid(value) ? Color.parseColor(value) : 0;
    }

    private static GBSettingsFont font(String sectionId, String key) {
        Object value = value(sectionId, key);
        // GBSettingsFont always receives an object, an empty one when the key is absent or not an
        // object, so callers never get a null font.
        return new GBSettingsFont(value instanceof JSONObject ? (JSONObject) value : new JSONObject());
    }

    private static int margin(String sectionId, String key, boolean inPixels) {
        double margin = number(sectionId, key);
        // With inPixels, the value is treated as dp, scaled by the display density and then
        // truncated. For example, 10.5 at density 2.0 gives 21, while 10.5 without scaling gives
        // 10.
        return (int) (inPixels ? margin * GBApplication.getAppResources().getDisplayMetrics().density : margin);
    }

    public static String getWebzineid() {
        return string(null, "webzine_id");
    }

    public static boolean getGbsettingsBeaconDisabled() {
        return bool(null, "beacon_disabled");
    }

    public static long getGbsettingsBeaconSampleexpiration() {
        // The cast truncates toward zero, e.g. 1500.9 gives 1500.
        return (long) number(null, "beacon_sample_expiration");
    }

    public static String getGbsettingsBeaconsLayout() {
        return string(null, "beacons_layout");
    }

    public static String getGbsettingsNotifviewAlertsound() {
        return string(null, "notifview_alert_sound");
    }

    public static String getGbsettingsNotifviewLaunchingsettingsalertsBluetoothalerttitle() {
        return string(null, "bluetooth_alert_title");
    }

    public static String getGbsettingsNotifviewLaunchingsettingsalertsBluetoothalert() {
        return string(null, "bluetooth_alert");
    }

    public static String getLoyaltyCardPunchSectionId() {
        // Read globally, not per section; LoyaltyManager sends it as the section_id of the punch
        // card details request.
        return string(null, "loyalty_card_punch_section_id");
    }

    public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionId) {
        return string(sectionId, "background_image_url");
    }

    /**
     * The background gradient's colours, or null when the section has none.
     */
    public static int[] getGbsettingsSectionsBackgroundcolorgradient(String sectionId) {
        Object value = value(sectionId, "background_color_gradient");
        // A string or any other non-array value gives null rather than an empty array.
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray colors = (JSONArray) value;
        int[] gradient = new int[colors.length()];
        for (int i = 0; i < gradient.length; i++) {
            // optString turns a non-string entry into its text, and Color.parseColor throws on any
            // entry that is not a colour. For example, "#00FF00" works, while 12 throws.
            gradient[i] = Color.parseColor(colors.optString(i));
        }
        return gradient;
    }

    public static int getGbsettingsSectionsBackgroundcolor(String sectionId) {
        return color(sectionId, "background_color");
    }

    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId) {
        List<Integer> indexes = new ArrayList<Integer>();
        Object value = value(sectionId, "detail_toolbar_buttons_enabled");
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                // optInt turns a non-numeric entry into 0, so ["1","x"] gives [1, 0].
                indexes.add(((JSONArray) value).optInt(i));
            }
        }
        return indexes;
    }

    public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionId) {
        return color(sectionId, "detail_toolbar_pager_on_color");
    }

    public static int getGbsettingsSectionDetailToolbarPagerOffcolor(String sectionId) {
        return color(sectionId, "detail_toolbar_pager_off_color");
    }

    public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionId) {
        return color(sectionId, "detail_toolbar_pager_background_color");
    }

    public static float getGbsettingsSectionDetailToolbarOpacity(String sectionId) {
        // The value is passed on as written, with no clamping; an absent key gives 0.
        return (float) number(sectionId, "detail_toolbar_opacity");
    }

    public static GBSettingsFont getGbsettingsSectionsAuthorfont(String sectionId) {
        return font(sectionId, "author_font");
    }

    public static boolean getGbsettingsSectionsShowauthor(String sectionId) {
        return bool(sectionId, "show_author");
    }

    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
        return margin(sectionId, "margin_left", inPixels);
    }

    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
        return margin(sectionId, "margin_top", inPixels);
    }

    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
        return margin(sectionId, "margin_right", inPixels);
    }

    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
        return margin(sectionId, "margin_bottom", inPixels);
    }

    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
        return (float) number(sectionId, "list_background_opacity");
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        return color(sectionId, "list_background_color");
    }

    public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) {
        return font(sectionId, "subtitle_font");
    }

    public static String getGbsettingsSectionsEmptytext(String sectionId) {
        return string(sectionId, "empty_text");
    }

    public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) {
        // The colour comes through the font object, so it follows a section override of
        // subtitle_font as a whole rather than a separate key.
        return getGbsettingsSectionsSubtitlefont(sectionId).getColor();
    }

    public static int getGbsettingsSectionsBordercolor(String sectionId) {
        return color(sectionId, "border_color");
    }

    public static String getGbsettingsHomeSectionId() {
        return string(null, "home_section_id");
    }

    public static boolean getGbsettingsAdsModuleActivated() {
        return bool(null, "ads_module_activated");
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return string(sectionId, "title");
    }

    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
        return font(sectionId, "title_font");
    }

    public static int getGbsettingsSectionsCellbackgroundcolor(String sectionId) {
        return color(sectionId, "cell_background_color");
    }

    /**
     * 0: no divider between cells; any other value: a divider line.
     */
    public static int getGbsettingsSectionsDividertype(String sectionId) {
        // A decimal is truncated, e.g. 1.7 gives 1.
        return (int) number(sectionId, "divider_type");
    }

    public static int getGbsettingsSectionsDividercolor(String sectionId) {
        return color(sectionId, "divider_color");
    }

    public static boolean getGbsettingsSectionsRtl(String sectionId) {
        return bool(sectionId, "rtl");
    }

    public static boolean getGbsettingsSectionsShowthumb(String sectionId) {
        return bool(sectionId, "show_thumb");
    }

    /**
     * LEFT when the section names none.
     */
    public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(String sectionId) {
        String position = string(sectionId, "thumb_position");
        // valueOf needs the exact enum name, such as "RIGHT"; "right" or an unknown name throws
        // IllegalArgumentException. Only a missing or non-string value falls back to LEFT.
        return position == null ? SettingsConstants.ThumbPosition.LEFT : SettingsConstants.ThumbPosition.valueOf(position);
    }

    /**
     * SQUARE when the section names none.
     */
    public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(String sectionId) {
        String format = string(sectionId, "thumb_format");
        // As with the thumb position: only a missing or non-string value falls back, and any other
        // name must match an enum constant exactly.
        return format == null ? SettingsConstants.ThumbFormat.SQUARE : SettingsConstants.ThumbFormat.valueOf(format);
    }
}
