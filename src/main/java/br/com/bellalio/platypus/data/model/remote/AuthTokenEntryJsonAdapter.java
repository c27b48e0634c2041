/*
 * Reads and writes AuthTokenEntry as a JSON object with the keys access_token, scope, expires_in
 * and token_type. Two Moshi adapters, one for String and one for Integer, are resolved once in the
 * constructor and reused by fromJson and toJson. fromJson fills locals by matching each key
 * against the options table and builds the entry once the object ends; toJson writes the four keys
 * in the same order.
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

public final class AuthTokenEntryJsonAdapter extends JsonAdapter<AuthTokenEntry> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> nullableStringAdapter;
    public final JsonAdapter<Integer> nullableIntAdapter;

    public AuthTokenEntryJsonAdapter(@NotNull Moshi moshi) {
        // This order fixes the indices 0 to 3 that selectName returns and that fromJson branches
        // on.
        JsonReader.Options options = JsonReader.Options.of("access_token", "scope", "expires_in", "token_type");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "access_token");
        this.nullableStringAdapter = stringAdapter;
        JsonAdapter<Integer> intAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "expires_in");
        this.nullableIntAdapter = intAdapter;
    }

    @Override
    @NotNull
    public AuthTokenEntry fromJson(@NotNull JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String accessToken = null;
        String scope = null;
        Integer expiresIn = null;
        String tokenType = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // -1 marks a key outside options; its name and value are both skipped so unknown
            // fields are ignored.
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                accessToken = this.nullableStringAdapter.fromJson(jsonReader);
            } else if (selectName == 1) {
                scope = this.nullableStringAdapter.fromJson(jsonReader);
            } else if (selectName == 2) {
                // Values are not null-checked; a missing key leaves null and a repeated key keeps
                // the last value.
                expiresIn = this.nullableIntAdapter.fromJson(jsonReader);
            } else if (selectName == 3) {
                tokenType = this.nullableStringAdapter.fromJson(jsonReader);
            }
        }
        jsonReader.endObject();
        // Arguments follow the constructor order, which matches the options order.
        return new AuthTokenEntry(accessToken, scope, expiresIn, tokenType);
    }

    @Override
    public void toJson(@NotNull JsonWriter jsonWriter, @Nullable AuthTokenEntry authTokenEntry) throws IOException {
        if (authTokenEntry != null) {
            jsonWriter.beginObject();
            // All four names are written even for null values; the writer's serializeNulls setting
            // decides whether those null entries survive.
            jsonWriter.name("access_token");
            this.nullableStringAdapter.toJson(jsonWriter, authTokenEntry.getAccess_token());
            jsonWriter.name("scope");
            this.nullableStringAdapter.toJson(jsonWriter, authTokenEntry.getScope());
            jsonWriter.name("expires_in");
            this.nullableIntAdapter.toJson(jsonWriter, authTokenEntry.getExpires_in());
            jsonWriter.name("token_type");
            this.nullableStringAdapter.toJson(jsonWriter, authTokenEntry.getToken_type());
            jsonWriter.endObject();
            return;
        }
        // Thrown for a null entry; nullSafe() lets null be written as JSON null.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(AuthTokenEntry)";
    }
}
