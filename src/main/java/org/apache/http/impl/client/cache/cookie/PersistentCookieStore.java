/*
 * Singleton in-memory cookie store: one lazily created instance keeps cookies in a TreeSet keyed
 * by name, domain and path, and all cookie operations lock that instance. Adding replaces a cookie
 * of equal identity. Expired cookies are dropped on add or by clearExpired, and getCookies hands
 * out a copy.
 */
package org.apache.http.impl.client.cache.cookie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieIdentityComparator;

public class PersistentCookieStore implements Serializable, CookieStore {

    private static final long serialVersionUID = -4475175494296202416L;
	private final TreeSet<Cookie> cookies;
    
    private static PersistentCookieStore instance;
    
    private PersistentCookieStore(){
        super();
        this.cookies = new TreeSet<Cookie>(new CookieIdentityComparator());

    }
    
    /**
     * The class-level lock ensures concurrent first calls create only one instance.
     */
    public static synchronized PersistentCookieStore getInstance() {
		if (instance == null) {
			instance = new PersistentCookieStore();
		}
    	return instance;
        
    }
    
    @Override
    public synchronized void addCookie(final Cookie cookie) {
        if (cookie != null) {
            // first remove any old cookie that is equivalent
            cookies.remove(cookie);
            // A cookie that is already expired still removes its stored twin, so adding it works
            // as a delete.
            if (!cookie.isExpired(new Date())) {
                cookies.add(cookie);
            }
        }
    }
    
    
    /**
     * A null array is ignored, and null elements are skipped by addCookie.
     */
    public synchronized void addCookies(final Cookie[] cookies) {
        if (cookies != null) {
            for (final Cookie cooky : cookies) {
                this.addCookie(cooky);
            }
        }
    }
    
    
    /**
     * The list follows the comparator's order, not insertion order.
     */
    @Override
    public synchronized List<Cookie> getCookies() {
        //create defensive copy so it won't be concurrently modified
        return new ArrayList<Cookie>(cookies);
    }
    
    
    @Override
    public synchronized boolean clearExpired(final Date date) {
        // A null date is a no-op that returns false. The iterator's own remove is used, so the set
        // can shrink during the loop without ConcurrentModificationException.
        if (date == null) {
            return false;
        }
        boolean removed = false;
        for (final Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
            if (it.next().isExpired(date)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
    
    
    @Override
    public synchronized void clear() {
        cookies.clear();
    }
    
    @Override
    public synchronized String toString() {
        return cookies.toString();
    }
}
