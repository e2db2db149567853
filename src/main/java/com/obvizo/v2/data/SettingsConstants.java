package com.obvizo.v2.data;

/**
 * The values that the settings name for list cells.
 */
public class SettingsConstants {

    /**
     * Settings name these constants by their exact Java names, so renaming one breaks settings
     * files.
     */
    public enum ThumbPosition {
        LEFT, RIGHT
    }

    public enum ThumbFormat {
        SQUARE, WIDE
    }
}
