/*
 * Converts AdvertisingEntry to and from a JSON object with eleven known keys. Every value is
 * optional and nullable, so reading never throws for a missing or null field. Unknown keys are
 * skipped. Nested details are read as a list whose elements go through the adapter Moshi resolves
 * for AdvertisingEntryDetail, so an error in one element stops the whole entry. The result is
 * built directly through the constructor, with no fallback to defaults. Writing emits all eleven
 * keys in the same order as options.
 */
package br.com.bellalio.platypus.data.model.remote;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdvertisingEntryJsonAdapter extends JsonAdapter<AdvertisingEntry> {
    public final JsonReader.Options options;
    public final JsonAdapter<Integer> nullableIntAdapter;
    public final JsonAdapter<String> nullableStringAdapter;
    public final JsonAdapter<Boolean> nullableBooleanAdapter;
    public final JsonAdapter<List<AdvertisingEntryDetail>> nullableListOfAdvertisingEntryDetailAdapter;

    public AdvertisingEntryJsonAdapter(@NotNull Moshi moshi) {
        super();
        // The JSON key "details" sits at index 10 and maps to the detailList property; every other
        // key matches its property name.
        this.options = JsonReader.Options.of("id", "profile", "event", "channel", "enabled", "audience", "deliveryMode", "printingSecs", "retrySecs", "position", "details");
        // One nullable Integer adapter is reused for "id", "audience", "printingSecs", "retrySecs"
        // and "position".
        this.nullableIntAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "id");
        // One nullable String adapter is reused for "profile", "event", "channel" and
        // "deliveryMode".
        this.nullableStringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "profile");
        this.nullableBooleanAdapter = moshi.adapter(Boolean.class, SetsKt.emptySet(), "enabled");
        // "detailList" is only the name Moshi reports in errors; the JSON key is still "details".
        this.nullableListOfAdvertisingEntryDetailAdapter = moshi.adapter(Types.newParameterizedType(List.class, AdvertisingEntryDetail.class), SetsKt.emptySet(), "detailList");
    }

    @Override
    @NotNull
    public AdvertisingEntry fromJson(@NotNull JsonReader reader) throws IOException {
        reader.beginObject();
        Integer id = null;
        String profile = null;
        String event = null;
        String channel = null;
        Boolean enabled = null;
        Integer audience = null;
        String deliveryMode = null;
        Integer printingSecs = null;
        Integer retrySecs = null;
        Integer position = null;
        List<AdvertisingEntryDetail> detailList = null;
        while (reader.hasNext()) {
            // Case numbers follow the order of names in options, and -1 marks an unknown key.
            switch (reader.selectName(this.options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    id = this.nullableIntAdapter.fromJson(reader);
                    break;
                case 1:
                    profile = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 2:
                    event = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 3:
                    channel = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 4:
                    enabled = this.nullableBooleanAdapter.fromJson(reader);
                    break;
                case 5:
                    audience = this.nullableIntAdapter.fromJson(reader);
                    break;
                case 6:
                    deliveryMode = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 7:
                    printingSecs = this.nullableIntAdapter.fromJson(reader);
                    break;
                case 8:
                    retrySecs = this.nullableIntAdapter.fromJson(reader);
                    break;
                case 9:
                    position = this.nullableIntAdapter.fromJson(reader);
                    break;
                case 10:
                    // A failure inside any detail element propagates from here and aborts reading
                    // this entry.
                    detailList = this.nullableListOfAdvertisingEntryDetailAdapter.fromJson(reader);
                    break;
            }
        }
        reader.endObject();
        // Absent and null keys both arrive as null, so {} yields an entry with all eleven values
        // null.
        return new AdvertisingEntry(id, profile, event, channel, enabled, audience, deliveryMode, printingSecs, retrySecs, position, detailList);
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable AdvertisingEntry value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("id");
            this.nullableIntAdapter.toJson(writer, value.getId());
            writer.name("profile");
            this.nullableStringAdapter.toJson(writer, value.getProfile());
            writer.name("event");
            this.nullableStringAdapter.toJson(writer, value.getEvent());
            writer.name("channel");
            this.nullableStringAdapter.toJson(writer, value.getChannel());
            writer.name("enabled");
            this.nullableBooleanAdapter.toJson(writer, value.getEnabled());
            writer.name("audience");
            this.nullableIntAdapter.toJson(writer, value.getAudience());
            writer.name("deliveryMode");
            this.nullableStringAdapter.toJson(writer, value.getDeliveryMode());
            writer.name("printingSecs");
            this.nullableIntAdapter.toJson(writer, value.getPrintingSecs());
            writer.name("retrySecs");
            this.nullableIntAdapter.toJson(writer, value.getRetrySecs());
            writer.name("position");
            this.nullableIntAdapter.toJson(writer, value.getPosition());
            // Written under "details", not "detailList", so output matches the index-10 key the
            // reader expects.
            writer.name("details");
            this.nullableListOfAdvertisingEntryDetailAdapter.toJson(writer, value.getDetailList());
            writer.endObject();
            return;
        }
        // Writing a null AdvertisingEntry throws; callers needing nulls wrap with nullSafe().
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(AdvertisingEntry)";
    }
}
