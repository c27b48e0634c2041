package org.fenberex.dialmyapp.util;

import unnamed.Md5Util;

/**
 * Cache file names of the SDK: the MD5 hex of a URL.
 */
final class Md5 {
    private Md5() {
    }

    static String hex(String s) {
        return Md5Util.md5(s);
    }
}
