/*
 * Converts AdvertisingEntryDetail to and from a JSON object with ten known keys, each kept under
 * the same name as its property. "setupId" is the only required value. An absent or null setupId
 * throws, while every other key may be missing or null and becomes null in the result. Unknown
 * keys are skipped. The result is built directly through the constructor once the object is
 * closed. Writing emits all ten keys in a fixed order.
 */
package br.com.bellalio.platypus.data.model.remote;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdvertisingEntryDetailJsonAdapter extends JsonAdapter<AdvertisingEntryDetail> {
    public final JsonReader.Options options;
    /**
     * Boxed Integer adapter that accepts JSON null; it is shared by the "id" and "position" keys.
     */
    public final JsonAdapter<Integer> nullableIntAdapter;
    /**
     * Adapter for primitive int, used only for setupId, whose value must be present and non-null.
     */
    public final JsonAdapter<Integer> intAdapter;
    public final JsonAdapter<AdvertisingSetupPartner> nullableAdvertisingSetupPartnerAdapter;
    public final JsonAdapter<Boolean> nullableBooleanAdapter;
    /**
     * One nullable String adapter serves both "color" and "label".
     */
    public final JsonAdapter<String> nullableStringAdapter;
    public final JsonAdapter<Long> nullableLongAdapter;
    public final JsonAdapter<Float> nullableFloatAdapter;
    public final JsonAdapter<List<KeyValueData>> nullableListOfKeyValueDataAdapter;

    public AdvertisingEntryDetailJsonAdapter(@NotNull Moshi moshi) {
        super();
        this.options = JsonReader.Options.of("id", "setupId", "partner", "enabled", "color", "label", "minAppVersion", "percentage", "position", "properties");
        this.nullableIntAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "id");
        this.intAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "setupId");
        this.nullableAdvertisingSetupPartnerAdapter = moshi.adapter(AdvertisingSetupPartner.class, SetsKt.emptySet(), "partner");
        this.nullableBooleanAdapter = moshi.adapter(Boolean.class, SetsKt.emptySet(), "enabled");
        this.nullableStringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "color");
        this.nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "minAppVersion");
        this.nullableFloatAdapter = moshi.adapter(Float.class, SetsKt.emptySet(), "percentage");
        this.nullableListOfKeyValueDataAdapter = moshi.adapter(Types.newParameterizedType(List.class, KeyValueData.class), SetsKt.emptySet(), "properties");
    }

    @Override
    @NotNull
    public AdvertisingEntryDetail fromJson(@NotNull JsonReader reader) throws IOException {
        reader.beginObject();
        Integer id = null;
        Integer setupId = null;
        AdvertisingSetupPartner partner = null;
        Boolean enabled = null;
        String color = null;
        String label = null;
        Long minAppVersion = null;
        Float percentage = null;
        Integer position = null;
        List<KeyValueData> properties = null;
        while (reader.hasNext()) {
            // Each case number matches a key's position in options: 0 "id" through 9 "properties",
            // with -1 for any other key.
            switch (reader.selectName(this.options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    id = this.nullableIntAdapter.fromJson(reader);
                    break;
                case 1:
                    Integer fromJson = this.intAdapter.fromJson(reader);
                    // A returned null means the JSON held null for setupId, which is rejected at
                    // once, not deferred.
                    if (fromJson != null) {
                        setupId = fromJson.intValue();
                        break;
                    } else {
                        throw new JsonDataException("Non-null value 'setupId' was null at " + reader.getPath());
                    }
                case 2:
                    partner = this.nullableAdvertisingSetupPartnerAdapter.fromJson(reader);
                    break;
                case 3:
                    enabled = this.nullableBooleanAdapter.fromJson(reader);
                    break;
                case 4:
                    color = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 5:
                    label = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 6:
                    minAppVersion = this.nullableLongAdapter.fromJson(reader);
                    break;
                case 7:
                    percentage = this.nullableFloatAdapter.fromJson(reader);
                    break;
                case 8:
                    position = this.nullableIntAdapter.fromJson(reader);
                    break;
                case 9:
                    properties = this.nullableListOfKeyValueDataAdapter.fromJson(reader);
                    break;
            }
        }
        reader.endObject();
        // A missing setupId is detected only after the whole object is read. For example, {"id":1}
        // throws here, while {"setupId":3} succeeds with every other field null.
        if (setupId != null) {
            return new AdvertisingEntryDetail(id, setupId.intValue(), partner, enabled, color, label, minAppVersion, percentage, position, properties);
        }
        throw new JsonDataException("Required property 'setupId' missing at " + reader.getPath());
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable AdvertisingEntryDetail value) throws IOException {
        if (value != null) {
            // Null fields are still passed to their adapters; whether they appear as JSON null or
            // are dropped depends on the writer's serializeNulls setting.
            writer.beginObject();
            writer.name("id");
            this.nullableIntAdapter.toJson(writer, value.getId());
            writer.name("setupId");
            // The primitive setupId is boxed to match the Integer-typed adapter.
            this.intAdapter.toJson(writer, Integer.valueOf(value.getSetupId()));
            writer.name("partner");
            this.nullableAdvertisingSetupPartnerAdapter.toJson(writer, value.getPartner());
            writer.name("enabled");
            this.nullableBooleanAdapter.toJson(writer, value.getEnabled());
            writer.name("color");
            this.nullableStringAdapter.toJson(writer, value.getColor());
            writer.name("label");
            this.nullableStringAdapter.toJson(writer, value.getLabel());
            writer.name("minAppVersion");
            this.nullableLongAdapter.toJson(writer, value.getMinAppVersion());
            writer.name("percentage");
            this.nullableFloatAdapter.toJson(writer, value.getPercentage());
            writer.name("position");
            this.nullableIntAdapter.toJson(writer, value.getPosition());
            writer.name("properties");
            this.nullableListOfKeyValueDataAdapter.toJson(writer, value.getProperties());
            writer.endObject();
            return;
        }
        // Null input throws; nullSafe() is required for nullable writes.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(AdvertisingEntryDetail)";
    }
}
