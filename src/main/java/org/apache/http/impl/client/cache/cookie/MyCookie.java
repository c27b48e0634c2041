/*
 * Public-field cookie snapshot; expiry stores whether the cookie was expired, not a date.
 */
package org.apache.http.impl.client.cache.cookie;

public class MyCookie {
	
	public int version;
	
	public String name;

	public String value;

	public String domain;

	public String path;

	public boolean expiry;
}
