/*
 * Holds the four fields of a client-credentials request body, client_id, client_secret, audience
 * and grant_type, all nullable strings set once in the constructor.
 */
package br.com.bellalio.platypus.data.model.remote;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import org.jetbrains.annotations.Nullable;

/**
 * Makes Moshi look up the matching ClienteCredentialsJsonAdapter class for this type.
 */
@JsonClass(generateAdapter = true)
public final class ClienteCredentials {
    @Nullable
    public final String audience;
    @Nullable
    public final String client_id;
    @Nullable
    public final String client_secret;
    @Nullable
    public final String grant_type;

    public ClienteCredentials(@Json(name = "client_id") @Nullable String client_id, @Json(name = "client_secret") @Nullable String client_secret, @Json(name = "audience") @Nullable String audience, @Json(name = "grant_type") @Nullable String grant_type) {
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.audience = audience;
        this.grant_type = grant_type;
    }

    @Nullable
    public final String getAudience() {
        return this.audience;
    }

    @Nullable
    public final String getClient_id() {
        return this.client_id;
    }

    @Nullable
    public final String getClient_secret() {
        return this.client_secret;
    }

    @Nullable
    public final String getGrant_type() {
        return this.grant_type;
    }
}
