/*
 * Adapts the static JsonReaderFactory.readB method into one shared JsonValueReader object, built
 * eagerly when the class loads.
 */
package app.json.readers;

import android.util.JsonReader;

public final class ReaderB implements JsonReaderFactory.JsonValueReader {
    public static final ReaderB instance = new ReaderB();

    public static JsonReaderFactory.JsonValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader jsonReader) {
        // Passes the reader straight through, so any result or exception comes from readB
        // unchanged.
        return JsonReaderFactory.readB(jsonReader);
    }
}
