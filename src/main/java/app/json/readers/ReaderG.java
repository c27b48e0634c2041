/*
 * Adapts the static JsonReaderFactory.readG method into one shared JsonValueReader object, built
 * eagerly when the class loads.
 */
package app.json.readers;

import android.util.JsonReader;

public final class ReaderG implements JsonReaderFactory.JsonValueReader {
    public static final ReaderG instance = new ReaderG();

    public static JsonReaderFactory.JsonValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader jsonReader) {
        // Passes the reader straight through, so any result or exception comes from readG
        // unchanged.
        return JsonReaderFactory.readG(jsonReader);
    }
}
