/*
 * Reads a whole asset into a String, decoded as UTF-8; try-with-resources closes the stream even
 * when reading throws.
 */
package com.cylalor.permissionguide.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the permission guide's settings-intent table (JSON) from the app's assets. */
public class DataUtils {
    public static String getData(AssetManager assets, String name) throws IOException {
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Decoding runs once after the loop, so multi-byte characters split across 4096-byte
            // reads stay intact.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
