/*
 * Reads a file, a raw Android resource or any input stream fully into a String, all through
 * readStream. A null file, a null context or a zero resource id is reported as an IOException,
 * never as a null result.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class TextFileReader {

    public static String readFile(File file) throws IOException {
        if (file != null) {
            // The FileInputStream opened here is closed by readStream.
            return readStream(new FileInputStream(file));
        }

        throw new IOException("Cannot read a null file object.");
    }

    /**
     * Decodes as UTF-8 in 1024-char chunks. The caller's stream is always closed, even when the
     * read fails.
     */
    public static String readStream(InputStream is) throws IOException {
        final char[] buffer = new char[1024];
        final Writer out = new StringWriter();
        final Reader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        int read;
        try {
            // Each pass writes only the count just read, so a final partial chunk adds no stale
            // characters left in the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            is.close();
        }
        return out.toString();
    }

    public static String readRawResource(Context context, int rawId) throws IOException {
        if (context != null) {
            // Resource id 0 is never valid on Android, so it is rejected before openRawResource is
            // tried.
            if (rawId != 0) {
                Resources resources = context.getResources();
                return readStream(resources.openRawResource(rawId));
            }

            throw new IOException("Received an empty rawId. Cannot open raw resource.");
        }

        throw new IOException("Received a null context. Cannot open raw resource.");
    }
}
