/*
 * Adapts the static JsonReaderFactory.readD method into one shared JsonValueReader object, built
 * eagerly when the class loads.
 */
package app.json.readers;

import android.util.JsonReader;

public final class ReaderD implements JsonReaderFactory.JsonValueReader {
    public static final ReaderD instance = new ReaderD();

    public static JsonReaderFactory.JsonValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader jsonReader) {
        // Passes the reader straight through, so any result or exception comes from readD
        // unchanged.
        return JsonReaderFactory.readD(jsonReader);
    }
}
