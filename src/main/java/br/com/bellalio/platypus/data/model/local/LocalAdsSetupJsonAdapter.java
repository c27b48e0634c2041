/*
 * Converts LocalAdsSetup to and from a JSON object whose only known key is "setup", which holds a
 * list of AdvertisingEntry. The list itself is read and written by a list adapter obtained from
 * Moshi. Reading skips unknown keys and throws if "setup" is an explicit JSON null. If "setup" is
 * absent, the list comes from a default LocalAdsSetup. Writing always emits the "setup" key and
 * refuses a null LocalAdsSetup.
 */
package br.com.bellalio.platypus.data.model.local;

import br.com.bellalio.platypus.data.model.remote.AdvertisingEntry;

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

public final class LocalAdsSetupJsonAdapter extends JsonAdapter<LocalAdsSetup> {
    /**
     * The index of each name here is what selectName returns, so "setup" is 0.
     */
    public final JsonReader.Options options;
    public final JsonAdapter<List<AdvertisingEntry>> listOfAdvertisingEntryAdapter;

    public LocalAdsSetupJsonAdapter(@NotNull Moshi moshi) {
        super();
        this.options = JsonReader.Options.of("setup");
        // Adapter for List<AdvertisingEntry> with no qualifier annotations; "setup" is the field
        // name Moshi uses in its own error messages.
        this.listOfAdvertisingEntryAdapter = moshi.adapter(Types.newParameterizedType(List.class, AdvertisingEntry.class), SetsKt.emptySet(), "setup");
    }

    @Override
    @NotNull
    public LocalAdsSetup fromJson(@NotNull JsonReader reader) throws IOException {
        reader.beginObject();
        List<AdvertisingEntry> setup = null;
        while (reader.hasNext()) {
            // Returns the position of the current key in options, or -1 when the key is not one of
            // them.
            int selectName = reader.selectName(this.options);
            if (selectName != -1) {
                if (selectName != 0) {
                    continue;
                }
                setup = this.listOfAdvertisingEntryAdapter.fromJson(reader);
                // Only an explicit JSON null reaches here; a missing key leaves setup null without
                // throwing.
                if (setup == null) {
                    throw new JsonDataException("Non-null value 'setup' was null at " + reader.getPath());
                }
            } else {
                // Unknown keys are dropped together with their value, so {"setup":[],"extra":1}
                // reads the same as {"setup":[]}.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Start from the default instance and replace only what was read
        LocalAdsSetup result = new LocalAdsSetup();
        // Because a null value already threw, setup can only be null here when the key never
        // appeared; {} therefore yields the default instance's list.
        return result.copy(setup == null ? result.getSetup() : setup);
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable LocalAdsSetup value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("setup");
            this.listOfAdvertisingEntryAdapter.toJson(writer, value.getSetup());
            writer.endObject();
            return;
        }
        // Callers that may pass null must wrap this adapter with nullSafe() instead.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(LocalAdsSetup)";
    }
}
