/*
 * Reads and writes ClienteCredentials as a JSON object with four string keys. One String adapter,
 * resolved from Moshi in the constructor, handles every value in both directions. fromJson
 * dispatches on each key's index in the options table, skips keys outside it and builds the object
 * after the closing brace; toJson writes client_id, client_secret, audience and grant_type in that
 * order.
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

public final class ClienteCredentialsJsonAdapter extends JsonAdapter<ClienteCredentials> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> nullableStringAdapter;

    public ClienteCredentialsJsonAdapter(@NotNull Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("client_id", "client_secret", "audience", "grant_type");
        this.options = options;
        // Although requested under the label client_id, this adapter serves all four fields since
        // they share the String type.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "client_id");
        this.nullableStringAdapter = adapter;
    }

    @Override
    @NotNull
    public ClienteCredentials fromJson(@NotNull JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String clientId = null;
        String clientSecret = null;
        String audience = null;
        String grantType = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // Unlisted keys are consumed name and value together so the reader stays aligned on
            // the next key.
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                // An absent key leaves its local null, and a duplicate key overwrites the earlier
                // value.
                clientId = this.nullableStringAdapter.fromJson(jsonReader);
            } else if (selectName == 1) {
                clientSecret = this.nullableStringAdapter.fromJson(jsonReader);
            } else if (selectName == 2) {
                audience = this.nullableStringAdapter.fromJson(jsonReader);
            } else if (selectName == 3) {
                grantType = this.nullableStringAdapter.fromJson(jsonReader);
            }
        }
        jsonReader.endObject();
        // Arguments are positional and must follow the constructor order; swapping clientId and
        // clientSecret here would compile but mix up the two fields.
        return new ClienteCredentials(clientId, clientSecret, audience, grantType);
    }

    @Override
    public void toJson(@NotNull JsonWriter jsonWriter, @Nullable ClienteCredentials clienteCredentials) throws IOException {
        if (clienteCredentials != null) {
            jsonWriter.beginObject();
            jsonWriter.name("client_id");
            this.nullableStringAdapter.toJson(jsonWriter, clienteCredentials.getClient_id());
            jsonWriter.name("client_secret");
            this.nullableStringAdapter.toJson(jsonWriter, clienteCredentials.getClient_secret());
            jsonWriter.name("audience");
            this.nullableStringAdapter.toJson(jsonWriter, clienteCredentials.getAudience());
            jsonWriter.name("grant_type");
            this.nullableStringAdapter.toJson(jsonWriter, clienteCredentials.getGrant_type());
            jsonWriter.endObject();
            return;
        }
        // Reached only for a null argument; wrap the adapter with nullSafe() to accept null.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        return "GeneratedJsonAdapter(ClienteCredentials)";
    }
}
