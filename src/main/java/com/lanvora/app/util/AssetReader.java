/*
 * Reads a whole text asset into one String using the default charset; readLine drops line breaks
 * and none are added back, so lines are joined directly, and an IOException leaves whatever was
 * read so far, possibly an empty string.
 */
package com.lanvora.app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAsset(Context context, String filename) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(am.open(filename)))) {
            String line = null;
            while ((line = bufReader.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
