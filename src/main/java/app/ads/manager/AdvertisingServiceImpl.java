/*
 * Implements AdvertisingService by creating an AdRulesCache on the first getCache call and reusing
 * it until clearCache sets the field back to null. AdRulesCache keeps its data in Hawk under fixed
 * keys, so dropping the instance deletes no stored data; only clear() on the store does that.
 */
package app.ads.manager;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.model.AuthInfoResponse;

import app.core.ConfigWrapper;
import app.core.SessionManager;
import app.ads.api.AdvertisingService;
import app.ads.api.CacheStore;
import app.ads.store.AdRulesCache;
import app.ads.store.SponsoringRulesCache;
import app.ads.store.UserProfileCache;
import app.network.client.AccountService;

public class AdvertisingServiceImpl implements AdvertisingService {
    public CacheStore<AuthInfoResponse> authCache;

    public AdvertisingServiceImpl(final Context context) {
        new SponsoringRulesCache();
        new UserProfileCache();

        Context appContext = context.getApplicationContext();

        AccountService accountClient = AccountService.getInstance(appContext);
        SessionManager sessionManager = SessionManager.getInstance(appContext);
        ConfigWrapper configWrapper = ConfigWrapper.getInstance();
    }

    @Override
    public void clearCache() {
        // Only forgets the instance; the next getCache returns a fresh AdRulesCache.
        authCache = null;
    }

    @Override
    public CacheStore<AuthInfoResponse> getCache() {
        if (authCache == null) {
            authCache = new AdRulesCache();
        }
        return authCache;
    }
}
