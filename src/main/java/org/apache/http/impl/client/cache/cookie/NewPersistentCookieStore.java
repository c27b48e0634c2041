/*
 * Process-wide, in-memory cookie store reached through getInstance. It holds cookies in a TreeSet
 * ordered by CookieIdentityComparator, so a cookie with the same identity replaces the older one.
 * The cookie operations all lock the instance, and getCookies returns a copy. Two converters map
 * between Cookie and MyCookie: toMyCookie records whether a cookie is expired at that moment, and
 * fromMyCookie restores only name and value.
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
import org.apache.http.impl.cookie.BasicClientCookie;

public class NewPersistentCookieStore implements Serializable, CookieStore{

	private static final long serialVersionUID = -4475175494296202416L;
	/**
	 * Identity is name, domain and path, so the set never holds two cookies that differ only in
	 * value or expiry.
	 */
	private final TreeSet<Cookie> cookies;
	
	private static NewPersistentCookieStore instance;
	
	private NewPersistentCookieStore() {
        super();
        this.cookies = new TreeSet<Cookie>(new CookieIdentityComparator());
    }
	
	/**
	 * Domain, path, version and expiry are not restored, so a round trip keeps only name and
	 * value.
	 */
	private Cookie fromMyCookie(MyCookie c){
		final BasicClientCookie cookie = new BasicClientCookie(c.name, c.value);
		return cookie;
	}
	
	private MyCookie toMyCookie(Cookie c){
		final MyCookie cookie = new MyCookie();
		cookie.version = c.getVersion();
		cookie.name = c.getName();
		cookie.value = c.getValue();
		cookie.domain = c.getDomain();
		cookie.path = c.getPath();
		cookie.expiry= c.isExpired(new Date());
		return cookie;
		
	}
	
	
    @Override
    public synchronized void addCookie(final Cookie cookie) {
        // A cookie that is already expired still removes its stored twin, so sending an expired
        // cookie acts as a delete.
        if (cookie != null) {
            // first remove any old cookie that is equivalent
            cookies.remove(cookie);
            if (!cookie.isExpired(new Date())) {
                cookies.add(cookie);
            }
        }
    }

    public synchronized void addCookies(final Cookie[] cookies) {
        if (cookies != null) {
            for (final Cookie cooky : cookies) {
            	// Each element is cast to BasicClientCookie, so any other Cookie implementation
            	// throws ClassCastException. Null elements pass the cast and are ignored by
            	// addCookie.
            	BasicClientCookie c = (BasicClientCookie) cooky;
                this.addCookie(cooky);
            }
        }
    }


    @Override
    public synchronized List<Cookie> getCookies() {
        //create defensive copy so it won't be concurrently modified
        return new ArrayList<Cookie>(cookies);
    }

 
    @Override
    public synchronized boolean clearExpired(final Date date) {
        // A null date removes nothing and returns false. Otherwise the method returns true if at
        // least one cookie was dropped.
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
    
    /**
     * Creates the single store lazily on the first call; the class lock makes concurrent first
     * calls share one instance.
     */
    public static synchronized NewPersistentCookieStore getInstance(){
    	if (instance==null){
    		instance = new NewPersistentCookieStore();
    	}
    	return instance;
    }

}
