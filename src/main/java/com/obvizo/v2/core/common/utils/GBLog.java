/*
 * Thin static wrappers that pass the tag and message to the platform log, at debug, info, verbose,
 * warning and error level; important writes at warning level.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * The app's logging, over android.util.Log.
 */
public class GBLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches the platform
        // log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void important(String tag, String msg) {
        Log.w(tag, msg);
    }
}
