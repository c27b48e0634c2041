/*
 * Reads and writes KeyValueData as a JSON object with two required string keys, key and value.
 * fromJson rejects an explicit null as soon as it is read and a missing key after the object
 * closes, each time with a JsonDataException carrying the reader's path. One String adapter from
 * Moshi handles both fields.
 */
package br.com.bellalio.platypus.data.model.remote;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyValueDataJsonAdapter extends JsonAdapter<KeyValueData> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;

    public KeyValueDataJsonAdapter(@NotNull Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("key", "value");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "key");
        this.stringAdapter = adapter;
    }

    @Override
    @NotNull
    public KeyValueData fromJson(@NotNull JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String key = null;
        String value = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                key = this.stringAdapter.fromJson(jsonReader);
                // An explicit JSON null fails here, and the message carries the path of the
                // offending value.
                if (key == null) {
                    throw new JsonDataException("Non-null value 'key' was null at " + jsonReader.getPath());
                }
            } else if (selectName == 1) {
                value = this.stringAdapter.fromJson(jsonReader);
                if (value == null) {
                    throw new JsonDataException("Non-null value 'value_' was null at " + jsonReader.getPath());
                }
            }
        }
        jsonReader.endObject();
        // Checked after endObject so that absent keys are caught; key is tested first, so
        // {"value":"a"} and {} both fail with "Required property 'key' missing".
        if (key == null) {
            throw new JsonDataException("Required property 'key' missing at " + jsonReader.getPath());
        } else if (value != null) {
            return new KeyValueData(key, value);
        } else {
            throw new JsonDataException("Required property 'value_' missing at " + jsonReader.getPath());
        }
    }

    @Override
    public void toJson(@NotNull JsonWriter jsonWriter, @Nullable KeyValueData keyValueData) throws IOException {
        if (keyValueData != null) {
            jsonWriter.beginObject();
            jsonWriter.name("key");
            // For an object read by fromJson both values are non-null, so both keys appear in the
            // output.
            this.stringAdapter.toJson(jsonWriter, keyValueData.getKey());
            jsonWriter.name("value");
            this.stringAdapter.toJson(jsonWriter, keyValueData.getValue());
            jsonWriter.endObject();
            return;
        }
        // A null root is rejected; nullSafe() is the wrapper for nullable values.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(KeyValueData)";
    }
}
