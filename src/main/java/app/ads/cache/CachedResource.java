package app.ads.cache;

import app.ads.api.CacheStore;

import m.q.a.g;

/**
 * Keeps cache metadata in g under keys prefixed by cacheName, for example "adRules2_savedEtag". A
 * null or empty name becomes "noName".
 */
public abstract class CachedResource<T> implements CacheStore<T> {
    public String cacheName = "noName";

    public CachedResource(String cacheName) {
        if (cacheName != null && !cacheName.isEmpty()) {
            this.cacheName = cacheName;
        }
    }

    public String getSavedEtag() {
        return g.c(cacheName + "_savedEtag");
    }

    public long getLastCacheDate() {
        // 0 means no cache date was ever stored.
        return g.d(cacheName + "_lastCacheDate", 0L);
    }

    public void updateLastCacheDate(T session) {
        g.g(cacheName + "_lastCacheDate", System.currentTimeMillis());
    }

    @Override
    public void clear() {
        g.b(cacheName + "_lastCacheDate");
        g.b(cacheName + "_LackPermission");
        g.b(cacheName + "_savedEtag");
    }

    public void setSavedEtag(String s) {
        g.g(cacheName + "_savedEtag", s);
    }
}
