/*
 * Converts LocalUserProfile to and from a JSON object with one known key, "userProfile", which
 * holds a list of KeyValueData. The list is handled by a list adapter obtained from Moshi. Reading
 * ignores unknown keys and throws on an explicit null list. If the key is missing, the list is
 * taken from a default LocalUserProfile. Writing always emits the key and rejects a null
 * LocalUserProfile.
 */
package br.com.bellalio.platypus.data.model.local;

import br.com.bellalio.platypus.data.model.remote.KeyValueData;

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

public final class LocalUserProfileJsonAdapter extends JsonAdapter<LocalUserProfile> {
    public final JsonReader.Options options;
    public final JsonAdapter<List<KeyValueData>> listOfKeyValueDataAdapter;

    public LocalUserProfileJsonAdapter(@NotNull Moshi moshi) {
        super();
        // "userProfile" is index 0, the only value selectName can match.
        this.options = JsonReader.Options.of("userProfile");
        // Adapter for List<KeyValueData>; "userProfile" only labels the field in Moshi's messages.
        this.listOfKeyValueDataAdapter = moshi.adapter(Types.newParameterizedType(List.class, KeyValueData.class), SetsKt.emptySet(), "userProfile");
    }

    @Override
    @NotNull
    public LocalUserProfile fromJson(@NotNull JsonReader reader) throws IOException {
        reader.beginObject();
        List<KeyValueData> userProfile = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName != -1) {
                if (selectName != 0) {
                    continue;
                }
                userProfile = this.listOfKeyValueDataAdapter.fromJson(reader);
                // An explicit null throws, but an absent key does not, so the two cases behave
                // differently.
                if (userProfile == null) {
                    throw new JsonDataException("Non-null value 'userProfile' was null at " + reader.getPath());
                }
            } else {
                // Unrecognised keys are consumed with their values so the loop stays aligned on
                // the next key.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Start from the default instance and replace only what was read
        LocalUserProfile result = new LocalUserProfile();
        // A null userProfile here means the key was absent; for example, {} keeps the default
        // profile list.
        return result.copy(userProfile == null ? result.getUserProfile() : userProfile);
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable LocalUserProfile value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("userProfile");
            this.listOfKeyValueDataAdapter.toJson(writer, value.getUserProfile());
            writer.endObject();
            return;
        }
        // Writing a null LocalUserProfile throws; nullSafe() is needed for nullable values.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(LocalUserProfile)";
    }
}
