/*
 * Turns a device identifier into a hex string that only the holder of the matching RSA private key
 * can read back. The identifier is hashed with SHA-1 to lowercase hex. That hex text is then
 * encrypted with a Base64 X.509 public key read from a stream, and the ciphertext is hex-encoded.
 * Because PKCS#1 padding is random, the same input gives a different result on each call.
 */
package br.com.quadevo.mdm.libs.android.security;

import android.util.Base64;

import br.com.quadevo.mdm.libs.android.Utils;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Locker {
    /**
     * Output length follows the key size: a 2048-bit key yields 256 cipher bytes, which become 512
     * hex characters.
     */
    public static String lockMobile(InputStream keyPairInput, String imei) throws Exception {
        //1 Lê a chave publica
        PublicKey publicKey = readPublicKeyFromFile(keyPairInput);
        imei = sha1(imei);
        byte[] bt = cipher(imei, publicKey);
        return byteArrayToHex(bt);
    }

    /**
     * Any failure in reading, Base64 decoding or key parsing is rethrown as a plain Exception that
     * keeps the message and cause.
     */
    private static PublicKey readPublicKeyFromFile(InputStream keyPairInput) throws Exception {
        try {
            String key = Utils.convertInputStreamToString(keyPairInput);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
            return kf.generatePublic(spec);
        } catch (Exception e) {
            throw new Exception(e.getMessage(), e);
        }
    }

    /**
     * Returns 40 lowercase hex characters, or null when the platform has no SHA-1 digest.
     */
    public static String sha1(String value) {
        byte[] tmp = getHash(value, "SHA-1");
        return (tmp != null) ? stringHexa(tmp) : null;
    }

    private static byte[] getHash(String value, String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            messageDigest.update(value.getBytes());
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String stringHexa(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // parteAlta keeps the high nibble in place. A leading '0' is added when it is zero,
            // since toHexString drops it, so 0x0A becomes "0a" and 0xFF becomes "ff".
            int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
            int parteBaixa = bytes[i] & 0xf;
            if (parteAlta == 0) s.append('0');
            s.append(Integer.toHexString(parteAlta | parteBaixa));
        }
        return s.toString();
    }

    private static byte[] cipher(String imeiSHA, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The 40 hex characters fit well within the PKCS#1 limit of key bytes minus 11.
        return cipher.doFinal(imeiSHA.getBytes());
    }

    private static final String byteArrayToHex(byte[] a) {
        StringBuffer sb = new StringBuffer(a.length * 2);
        for (int i = 0; i < a.length; i++) {
            // Masking with 0xff maps negative bytes to 0..255; for 0xAB, h is 10 and l is 11,
            // giving "ab".
            int v = a[i] & 0xff;
            int h = v / 16;
            int l = a[i] & 0x0f;
            sb.append("0123456789abcdef".charAt(h)).append("0123456789abcdef".charAt(l));
        }
        return sb.toString();
    }
}
