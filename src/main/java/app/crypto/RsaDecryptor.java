package app.crypto;

import android.content.Context;

/**
 * Stand-in for the missing decoder of encrypted endpoint overrides. It decodes nothing and returns
 * no plain text; the built-in default URLs serve.
 */
public class RsaDecryptor {
    public static String decrypt(Context context, String encrypted) {
        return null;
    }
}
