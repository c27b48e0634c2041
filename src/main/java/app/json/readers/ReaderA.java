/*
 * Adapts the static JsonReaderFactory.readA method into one shared JsonValueReader object, built
 * eagerly when the class loads.
 */
package app.json.readers;

import android.util.JsonReader;

public final class ReaderA implements JsonReaderFactory.JsonValueReader {
    public static final ReaderA instance = new ReaderA();

    public static JsonReaderFactory.JsonValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader jsonReader) {
        // Passes the reader straight through, so any result or exception comes from readA
        // unchanged.
        return JsonReaderFactory.readA(jsonReader);
    }
}
