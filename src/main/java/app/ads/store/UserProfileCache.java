/*
 * Keeps the user profile in Hawk under "userProfile", which is also the base name of its etag and
 * date keys, e.g. "userProfile_savedEtag". saveProfile stores the profile and, when the read-back
 * is empty or equal, records its etag and the save time.
 */
package app.ads.store;

import br.com.bellalio.wifi.account.domain.model.ProfileResponse;

import app.ads.cache.CachedResource;

import com.orhanobut.hawk.Hawk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class UserProfileCache extends CachedResource<ProfileResponse> {

    public UserProfileCache() {
        super("userProfile");
    }

    @Override
    public void clear() {
        super.clear();

        Hawk.delete("userProfile");
    }

    @Nullable
    public final ProfileResponse getProfile() {
        return Hawk.get("userProfile", null);
    }

    public final void saveProfile(@NotNull ProfileResponse profile) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        Hawk.put("userProfile", profile);
        // Unlike SponsoringRulesCache, a null etag is passed on to setSavedEtag rather than
        // throwing.
        if (getProfile() == null || Intrinsics.areEqual(profile, getProfile())) {
            setSavedEtag(profile.getEtag());
            super.updateLastCacheDate(profile);
        }
    }
}
