/*
 * Base for caches kept in Hawk storage, where each key is the cache name plus a suffix, so
 * "adRules2" stores its date under "adRules2_lastCacheDate". It tracks a saved etag and the time
 * of the last save, and clear removes those keys plus a permission flag.
 */
package app.ads.cache;

import app.ads.api.CacheStore;

import com.orhanobut.hawk.Hawk;

public abstract class CachedResource<T> implements CacheStore<T> {
    public String cacheName = "noName";

    /**
     * A null or empty name keeps "noName", so all such caches share one set of keys.
     */
    public CachedResource(String cacheName) {
        if (cacheName != null && !cacheName.isEmpty()) {
            this.cacheName = cacheName;
        }
    }

    public String getSavedEtag() {
        return Hawk.get(cacheName + "_savedEtag");
    }

    /**
     * Returns 0 when no save has been recorded.
     */
    public long getLastCacheDate() {
        return Hawk.get(cacheName + "_lastCacheDate", 0L);
    }

    public void updateLastCacheDate(T session) {
        Hawk.put(cacheName + "_lastCacheDate", System.currentTimeMillis());
    }

    @Override
    public void clear() {
        Hawk.delete(cacheName + "_lastCacheDate");
        Hawk.delete(cacheName + "_LackPermission");
        Hawk.delete(cacheName + "_savedEtag");
    }

    public void setSavedEtag(String s) {
        Hawk.put(cacheName + "_savedEtag", s);
    }
}
