package app.ads.store;

import br.com.bellalio.wifi.account.domain.model.AuthInfoSponsoring;

import app.ads.cache.CachedResource;

import m.q.a.g;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import p.x.c.r_2;

public final class SponsoringRulesCache extends CachedResource<AuthInfoSponsoring> {

    public SponsoringRulesCache() {
        super("sponsoring_rules");
    }

    @Override
    public void clear() {
        super.clear();

        g.b("sponsoring");
    }

    @Nullable
    public final AuthInfoSponsoring getSponsoring() {
        // Null when nothing is stored under "sponsoring".
        return g.d("sponsoring", null);
    }

    public final void saveSponsoring(@NotNull AuthInfoSponsoring rules) {
        r_2.c(rules, "rules");
        // The rules are stored before the read-back and the etag check.
        g.g("sponsoring", rules);
        AuthInfoSponsoring sponsoring = getSponsoring();
        // The etag and cache date are updated only when the read-back is null or r_2.a holds for
        // both objects.
        if (sponsoring == null || r_2.a(rules, sponsoring)) {
            String etag = rules.getEtag();
            if (etag != null) {
                setSavedEtag(etag);
                super.updateLastCacheDate(rules);
                return;
            }
            // A null etag throws here, after the rules were already stored.
            r_2.i();
            throw null;
        }
    }
}
