/*
 * Holds the fields of an access-token response: the token string, its expires_in lifetime, its
 * scope and its type, all nullable and set once in the constructor.
 */
package br.com.bellalio.platypus.data.model.remote;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import org.jetbrains.annotations.Nullable;

/**
 * Makes Moshi look up the matching AuthTokenEntryJsonAdapter class to read and write this type.
 */
@JsonClass(generateAdapter = true)
public final class AuthTokenEntry {
    @Nullable
    public final String access_token;
    @Nullable
    public final Integer expires_in;
    @Nullable
    public final String scope;
    @Nullable
    public final String token_type;

    /**
     * Parameter order (access_token, scope, expires_in, token_type) differs from field order; the
     * adapter passes its arguments in this order.
     */
    public AuthTokenEntry(@Json(name = "access_token") @Nullable String access_token, @Json(name = "scope") @Nullable String scope, @Json(name = "expires_in") @Nullable Integer expires_in, @Json(name = "token_type") @Nullable String token_type) {
        this.access_token = access_token;
        this.scope = scope;
        this.expires_in = expires_in;
        this.token_type = token_type;
    }

    @Nullable
    public final String getAccess_token() {
        return this.access_token;
    }

    @Nullable
    public final Integer getExpires_in() {
        return this.expires_in;
    }

    @Nullable
    public final String getScope() {
        return this.scope;
    }

    @Nullable
    public final String getToken_type() {
        return this.token_type;
    }
}
