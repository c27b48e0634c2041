/*
 * Adapts the static JsonReaderFactory.readC method into one shared JsonValueReader object, built
 * eagerly when the class loads.
 */
package app.json.readers;

import android.util.JsonReader;

public final class ReaderC implements JsonReaderFactory.JsonValueReader {
    public static final ReaderC instance = new ReaderC();

    public static JsonReaderFactory.JsonValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader jsonReader) {
        // Passes the reader straight through, so any result or exception comes from readC
        // unchanged.
        return JsonReaderFactory.readC(jsonReader);
    }
}
