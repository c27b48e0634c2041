/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex digits, or returns the input
 * unchanged if the algorithm is unavailable.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static final String md5(final String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < (int)messageDigest.length; i++) {
				String h;
				// Each byte is masked to 0–255 and left-padded to two digits; for example, 0x0A
				// becomes "a" and then "0a".
				for (h = Integer.toHexString(255 & messageDigest[i]); h.length() < 2;) h = (new StringBuilder("0")).append(h).toString();

					hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return s;
	}
	
}
