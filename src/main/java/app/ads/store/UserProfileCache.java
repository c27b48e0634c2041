package app.ads.store;

import br.com.bellalio.wifi.account.domain.model.ProfileResponse;

import app.ads.cache.CachedResource;

import m.q.a.g;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import p.x.c.r_2;

public final class UserProfileCache extends CachedResource<ProfileResponse> {

    public UserProfileCache() {
        super("userProfile");
    }

    @Override
    public void clear() {
        super.clear();

        // The profile entry shares the name "userProfile" with cacheName. Metadata keys carry
        // suffixes, so they stay separate.
        g.b("userProfile");
    }

    @Nullable
    public final ProfileResponse getProfile() {
        return g.d("userProfile", null);
    }

    public final void saveProfile(@NotNull ProfileResponse profile) {
        r_2.c(profile, "profile");
        g.g("userProfile", profile);
        // The etag and date are updated only when the stored profile is null or r_2.a holds; a
        // null etag is passed on unchecked.
        if (getProfile() == null || r_2.a(profile, getProfile())) {
            setSavedEtag(profile.getEtag());
            super.updateLastCacheDate(profile);
        }
    }
}
