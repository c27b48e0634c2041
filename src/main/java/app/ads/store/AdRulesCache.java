/*
 * Cache named "adRules2" whose clear also deletes the "authInfo" Hawk entry after the base keys.
 */
package app.ads.store;

import br.com.bellalio.wifi.account.domain.model.AuthInfoResponse;

import app.ads.cache.CachedResource;

import com.orhanobut.hawk.Hawk;

public class AdRulesCache extends CachedResource<AuthInfoResponse> {

    public AdRulesCache() {
        super("adRules2");
    }

    @Override
    public void clear() {
        super.clear();

        Hawk.delete("authInfo");
    }
}
