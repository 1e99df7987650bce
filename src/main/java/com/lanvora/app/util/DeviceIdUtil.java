/*
 * Builds a per-device identifier from the Android ID and the build serial, hashes it to hex MD5,
 * and caches it in a static field so later calls skip the lookup.
 */
package com.lanvora.app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtil {
    static String deviceId;

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serial = Build.SERIAL;
            deviceId = androidId + serial;
            try {
                // If MD5 is unavailable, the unhashed concatenation stays cached and is returned.
                deviceId = md5(deviceId);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    private static String md5(String content) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] results = md.digest(content.getBytes());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < results.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, and a value below 16 gets a
            // leading zero (0x0a gives "0a"), so the 16-byte digest always yields 32 characters.
            String hex = Integer.toHexString(results[i] & 0xFF);
            if (hex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }
}
