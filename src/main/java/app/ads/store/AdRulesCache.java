package app.ads.store;

import br.com.bellalio.wifi.account.domain.model.AuthInfoResponse;

import app.ads.cache.CachedResource;

import m.q.a.g;

public class AdRulesCache extends CachedResource<AuthInfoResponse> {

    public AdRulesCache() {
        super("adRules2");
    }

    @Override
    public void clear() {
        super.clear();

        // Also removes the "authInfo" entry.
        g.b("authInfo");
    }
}
