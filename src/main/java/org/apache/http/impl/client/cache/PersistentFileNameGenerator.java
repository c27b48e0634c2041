/*
 * Builds cache file names from a URL as the per-user key, a dot, then Md5Util.md5 of a sanitized
 * copy of the URL's first 100 characters. The no-argument constructor uses the key "common"; the
 * other requires a non-empty key.
 */
package org.apache.http.impl.client.cache;

import unnamed.Md5Util;

public class PersistentFileNameGenerator extends BasicIdGenerator {

    private final String uniqueUserKey;
	
	public PersistentFileNameGenerator() {
		super();
        this.uniqueUserKey = "common";
	}

    public PersistentFileNameGenerator(String uniqueUserKey) {
        super();
        // Null or empty keys are rejected because the key is the file-name prefix that keeps names
        // built with different keys apart.
        if ((uniqueUserKey == null) || (uniqueUserKey.length() <= 0)) {
            throw new IllegalArgumentException("uniqueUserKey inválido");
        }
        this.uniqueUserKey = uniqueUserKey;
    }

    
    public String generate(String url){
        StringBuilder filename = new StringBuilder();
        filename.append(uniqueUserKey).append('.');
        final int maxUrlLen = 100;
        StringBuilder replaced = new StringBuilder();
        for (int i = 0, n = Math.min(url.length(), maxUrlLen); i < n; i++) {
            char ch = url.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch == '.') {
                replaced.append(ch);
            } else {
                replaced.append('-');
            }
        }
        
        filename.append(Md5Util.md5(replaced.toString()));
        return filename.toString();
    }
    
}
