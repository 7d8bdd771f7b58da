package com.mobile.indiapp.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtil {

    /**
     * Lowercase hex MD5 of the bytes: always 32 characters.
     */
    public static String digest(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The string that is signed: every pair as key=value, sorted by key and joined with '&', so
     * the signature does not depend on the map's order.
     */
    public static String buildSignString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by natural order, case-sensitive: {b=2, a=1, B=3} gives
        // "B=3&a=1&b=2". Values are not encoded.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // No '&' goes before the first pair, and an empty map gives "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
