/*
 * Minimal cache contract: an implementation only has to remove its stored entries on clear.
 */
package app.ads.api;

public interface CacheStore<T> {
    void clear();
}
