/*
 * Adapts the static JsonReaderFactory.readE method into one shared JsonValueReader object, built
 * eagerly when the class loads.
 */
package app.json.readers;

import android.util.JsonReader;

public final class ReaderE implements JsonReaderFactory.JsonValueReader {
    public static final ReaderE instance = new ReaderE();

    public static JsonReaderFactory.JsonValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader jsonReader) {
        // Passes the reader straight through, so any result or exception comes from readE
        // unchanged.
        return JsonReaderFactory.readE(jsonReader);
    }
}
