/*
 * Converts LocalUser to and from a JSON object with the string keys "id" and "adId". One shared
 * String adapter reads and writes both values. Reading throws on an explicit JSON null for either
 * key and skips keys it does not know. Each key that is absent falls back, on its own, to the
 * value in a default LocalUser. Writing emits both keys in the same names the reader expects, so
 * output reads back unchanged.
 */
package br.com.bellalio.platypus.data.model.local;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocalUserJsonAdapter extends JsonAdapter<LocalUser> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;

    public LocalUserJsonAdapter(@NotNull Moshi moshi) {
        super();
        // Index 0 is "id" and index 1 is "adId"; the JSON key "adId" feeds the advertisingId
        // property.
        this.options = JsonReader.Options.of("id", "adId");
        // One non-qualified String adapter serves both fields, since both are plain strings.
        this.stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "id");
    }

    @Override
    @NotNull
    public LocalUser fromJson(@NotNull JsonReader reader) throws IOException {
        reader.beginObject();
        String id = null;
        String advertisingId = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName != -1) {
                if (selectName != 0) {
                    if (selectName != 1) {
                        continue;
                    } else {
                        // The error message below names the property advertisingId, not the JSON
                        // key "adId".
                        advertisingId = this.stringAdapter.fromJson(reader);
                        if (advertisingId == null) {
                            throw new JsonDataException("Non-null value 'advertisingId' was null at " + reader.getPath());
                        }
                    }
                } else {
                    id = this.stringAdapter.fromJson(reader);
                    if (id == null) {
                        throw new JsonDataException("Non-null value 'id' was null at " + reader.getPath());
                    }
                }
            } else {
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Start from the default instance and replace only what was read
        LocalUser result = new LocalUser();
        // Each field falls back independently. For example, {"id":"a"} gives id "a" and the
        // default instance's advertisingId.
        return result.copy(id == null ? result.getId() : id, advertisingId == null ? result.getAdvertisingId() : advertisingId);
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable LocalUser value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("id");
            this.stringAdapter.toJson(writer, value.getId());
            // Written under "adId" so that a written object reads back through the index-1 branch
            // above.
            writer.name("adId");
            this.stringAdapter.toJson(writer, value.getAdvertisingId());
            writer.endObject();
            return;
        }
        // A null LocalUser is rejected; wrap with nullSafe() to allow one.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(LocalUser)";
    }
}
