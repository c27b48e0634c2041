/*
 * Gives out a cache store and lets callers drop it, so a later getCache can supply another.
 */
package app.ads.api;

public interface AdvertisingService {
    CacheStore getCache();

    void clearCache();
}
