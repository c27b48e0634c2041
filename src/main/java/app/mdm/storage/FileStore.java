/*
 * Stores one value per class in the app's files directory, named after the class's simple name.
 * saveObject and loadObject use a Java-serialized "<Name>.db" file; saveJson and readJson use a
 * "<Name>.json" text file. loadJson reads the JSON file first and, when it comes back empty, moves
 * data from the .db file over. Every method is static synchronized on FileStore, so calls never
 * run at the same time. Save errors are logged, while load errors are swallowed and return null or
 * an empty string.
 */
package app.mdm.storage;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.mdm.queue.Logger;

public class FileStore {
    /**
     * Returns the object on success and null on any failure. An object that is not a cls, which
     * makes cast throw, also ends in the catch.
     */
    public static synchronized <T> T saveObject(Context context, Object object, Class<T> cls) {
        // MODE_PRIVATE replaces any existing file rather than appending to it.
        try (final FileOutputStream fs = context.openFileOutput(String.format("%s.db", cls.getSimpleName()), Context.MODE_PRIVATE);
             final ObjectOutputStream os = new ObjectOutputStream(fs)) {
            os.writeObject(cls.cast(object));

            return cls.cast(object);
        } catch (Throwable throwable) {
            Logger.logError(new Throwable(String.format("Error saving data for %s. ", cls.getSimpleName()), throwable), "mdm-core", Log.WARN);
        }
        return null;
    }

    public static synchronized <T> T loadObject(Context context, Class<T> cls) {
        T object = null;

        try (final FileInputStream fs = context.openFileInput(String.format("%s.db", cls.getSimpleName()));
             final ObjectInputStream is = new ObjectInputStream(fs)) {
            // Returns null when the file is missing or unreadable, or holds another type.
            object = cls.cast(is.readObject());

        } catch (Throwable throwable) {

        }

        return object;
    }

    public static synchronized <T> void saveJson(Context context, String json, Class<T> cls) {
        try {
            final String filePath = String.format("%s.json", cls.getSimpleName());
            final File file = new File(context.getFilesDir(), filePath);
            // Opened with append false, so the file is overwritten on each save.
            try (final FileOutputStream fs = new FileOutputStream(file, false)) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                final byte[] data = json.getBytes();
                fs.write(data);
            }
        } catch (Throwable throwable) {
            Logger.logError(new Throwable(String.format("Error saving data for %s. ", cls.getSimpleName()), throwable), "mdm-core", Log.WARN);
        }
    }

    /**
     * Lines are joined without their line breaks. Any error, even partway through, yields an empty
     * string, because setLength clears text already read.
     */
    public static synchronized <T> String readJson(Context context, Class<T> cls) {
        final StringBuilder value = new StringBuilder();

        try {
            final String filePath = String.format("%s.json", cls.getSimpleName());
            final File file = new File(context.getFilesDir(), filePath);
            try (final BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;

                while ((line = br.readLine()) != null) {
                    value.append(line);
                }
            }
        } catch (Throwable throwable) {
            value.setLength(0);
        }

        return value.toString();
    }

    public static synchronized <T extends JsonSerializable> String loadJson(Context context, Class<T> cls) {
        String value = readJson(context, cls);

        if (value.isEmpty()) {
            // Move data kept in the serialized object file over to the JSON file
            final JsonSerializable json = loadObject(context, cls);

            if (json != null) {
                // The moved data is re-encoded through toJson, so only what toJson writes survives
                // the move.
                value = json.toJson().toString();

                try {
                    saveJson(context, value, cls);
                    // Writing null into the .db file makes later loadObject calls return null, so
                    // the conversion runs only once. This happens only after the JSON file holds the data.
                    if (value.equals(readJson(context, cls))) {
                        saveObject(context, null, cls);
                    }
                } catch (Throwable throwable) {

                }
            }
        }

        return value;
    }
}
