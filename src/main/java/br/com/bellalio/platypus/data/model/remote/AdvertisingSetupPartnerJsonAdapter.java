/*
 * Converts AdvertisingSetupPartner objects to and from JSON objects with the keys id, name, code,
 * minAppVersion and segmentationKey, for use by a Moshi instance. The constructor resolves one
 * Moshi adapter per value type, and fromJson and toJson hand each field to the matching one.
 * Reading matches each key against a fixed options table, collects values into locals and builds
 * the object only after the closing brace. Writing emits all five keys in a fixed order.
 */
package br.com.bellalio.platypus.data.model.remote;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdvertisingSetupPartnerJsonAdapter extends JsonAdapter<AdvertisingSetupPartner> {
    /**
     * Key table for selectName; the position of each name here is the branch number tested in
     * fromJson, so reordering it means renumbering those branches.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<Integer> nullableIntAdapter;
    public final JsonAdapter<String> nullableStringAdapter;
    public final JsonAdapter<Long> nullableLongAdapter;

    public AdvertisingSetupPartnerJsonAdapter(@NotNull Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("id", "name", "code", "minAppVersion", "segmentationKey");
        this.options = options;
        JsonAdapter<Integer> intAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "id");
        this.nullableIntAdapter = intAdapter;
        // The last argument labels the lookup; this one String adapter is shared by name, code and
        // segmentationKey.
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
        this.nullableStringAdapter = stringAdapter;
        JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "minAppVersion");
        this.nullableLongAdapter = longAdapter;
    }

    @Override
    @NotNull
    public AdvertisingSetupPartner fromJson(@NotNull JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        Integer id = null;
        String name = null;
        String code = null;
        String segmentationKey = null;
        Long minAppVersion = null;
        while (jsonReader.hasNext()) {
            // Gives the index of the next key in options, or -1 for a key not listed there.
            int selectName = jsonReader.selectName(this.options);
            if (selectName == -1) {
                // An unknown key is skipped together with its value, so extra fields in the input
                // do not stop parsing and the reader stays on the next key.
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                // There is no null check: a missing key leaves its field null, and a repeated key
                // keeps the last value read.
                id = this.nullableIntAdapter.fromJson(jsonReader);
            } else if (selectName == 1) {
                name = this.nullableStringAdapter.fromJson(jsonReader);
            } else if (selectName == 2) {
                code = this.nullableStringAdapter.fromJson(jsonReader);
            } else if (selectName == 3) {
                minAppVersion = this.nullableLongAdapter.fromJson(jsonReader);
            } else if (selectName == 4) {
                segmentationKey = this.nullableStringAdapter.fromJson(jsonReader);
            }
        }
        jsonReader.endObject();
        // Arguments are positional and must follow AdvertisingSetupPartner's constructor order,
        // which differs from the order the locals are declared in.
        return new AdvertisingSetupPartner(id, name, code, minAppVersion, segmentationKey);
    }

    @Override
    public void toJson(@NotNull JsonWriter jsonWriter, @Nullable AdvertisingSetupPartner advertisingSetupPartner) throws IOException {
        if (advertisingSetupPartner != null) {
            jsonWriter.beginObject();
            // Every key is written even when its value is null; whether a null then appears or is
            // dropped depends on the writer's serializeNulls setting.
            jsonWriter.name("id");
            this.nullableIntAdapter.toJson(jsonWriter, advertisingSetupPartner.getId());
            jsonWriter.name("name");
            this.nullableStringAdapter.toJson(jsonWriter, advertisingSetupPartner.getName());
            jsonWriter.name("code");
            this.nullableStringAdapter.toJson(jsonWriter, advertisingSetupPartner.getCode());
            jsonWriter.name("minAppVersion");
            this.nullableLongAdapter.toJson(jsonWriter, advertisingSetupPartner.getMinAppVersion());
            jsonWriter.name("segmentationKey");
            this.nullableStringAdapter.toJson(jsonWriter, advertisingSetupPartner.getSegmentationKey());
            jsonWriter.endObject();
            return;
        }
        // A null root value is rejected; a caller that may pass null uses this adapter's
        // nullSafe() wrapper, which writes JSON null instead.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(AdvertisingSetupPartner)";
    }
}
