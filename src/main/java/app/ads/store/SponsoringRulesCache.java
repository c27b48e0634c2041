/*
 * Stores sponsoring rules under the Hawk key "sponsoring", next to the base etag and date keys of
 * "sponsoring_rules". saveSponsoring writes the rules, reads them back, and records the etag and
 * save time only when that read is empty or equal.
 */
package app.ads.store;

import br.com.bellalio.wifi.account.domain.model.AuthInfoSponsoring;

import app.ads.cache.CachedResource;

import com.orhanobut.hawk.Hawk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class SponsoringRulesCache extends CachedResource<AuthInfoSponsoring> {

    public SponsoringRulesCache() {
        super("sponsoring_rules");
    }

    @Override
    public void clear() {
        super.clear();

        Hawk.delete("sponsoring");
    }

    @Nullable
    public final AuthInfoSponsoring getSponsoring() {
        return Hawk.get("sponsoring", null);
    }

    public final void saveSponsoring(@NotNull AuthInfoSponsoring rules) {
        Intrinsics.checkNotNullParameter(rules, "rules");
        Hawk.put("sponsoring", rules);
        AuthInfoSponsoring sponsoring = getSponsoring();
        // A read-back that differs from what was written skips the etag and date update. On the
        // recording path a null etag throws NullPointerException, but only after the rules are
        // already stored.
        if (sponsoring == null || Intrinsics.areEqual(rules, sponsoring)) {
            String etag = rules.getEtag();
            if (etag != null) {
                setSavedEtag(etag);
                super.updateLastCacheDate(rules);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
