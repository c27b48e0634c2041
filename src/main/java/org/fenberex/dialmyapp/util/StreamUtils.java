package org.fenberex.dialmyapp.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files, streams and assets ("asset:///path") as text.
 */
public class StreamUtils {
    public static final String ASSET_PREFIX = "asset:///";

    /** The whole file as text, or null when it cannot be read. */
    public static String getStreamContents(File file) {
        if (file == null || !file.exists()) return null;
        try {
            return getStreamContents(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** The whole stream as UTF-8 text (the stream is closed), or null. */
    public static String getStreamContents(InputStream in) {
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Opens an asset named "asset:///path" (or a plain path); null when there is none. */
    public static InputStream openAsset(Context context, String path) {
        String name = path.startsWith(ASSET_PREFIX) ? path.substring(ASSET_PREFIX.length()) : path;
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }
}
