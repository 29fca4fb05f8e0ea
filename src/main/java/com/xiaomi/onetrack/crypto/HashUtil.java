/*
 * Hashes of identifiers: lower-case hex of the digest of a string's UTF-8 bytes.
 */
package com.xiaomi.onetrack.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static String md5(String value) {
        return hash("MD5", value);
    }

    public static String sha1(String value) {
        return hash("SHA-1", value);
    }

    public static String sha256(String value) {
        return hash("SHA-256", value);
    }

    // SHA-256 of a non-empty value; an empty one (such as an empty SIM slot) stays empty.
    public static String digest(String value) {
        return value == null || value.isEmpty() ? "" : sha256(value);
    }

    private static String hash(String algorithm, String value) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm)
                    .digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
