/*
 * Static helpers: a null-or-empty string check, whether the device has Bluetooth switched on, and
 * reading a whole stream as UTF-8 text.
 */
package com.obvizo.v2.core.common.utils;

import android.bluetooth.BluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    public static boolean isStringValid(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter gives null on a device without Bluetooth, which counts as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static String getTextFromStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            stream.close();
        }
        // Decoding once, after all bytes are read, keeps a multi-byte character whole even when it
        // spans two 4096-byte reads.
        return out.toString("UTF-8");
    }
}
