/*
 * Adapts the static JsonReaderFactory.readF method into one shared JsonValueReader object, built
 * eagerly when the class loads.
 */
package app.json.readers;

import android.util.JsonReader;

public final class ReaderF implements JsonReaderFactory.JsonValueReader {
    public static final ReaderF instance = new ReaderF();

    public static JsonReaderFactory.JsonValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader jsonReader) {
        // Passes the reader straight through, so any result or exception comes from readF
        // unchanged.
        return JsonReaderFactory.readF(jsonReader);
    }
}
