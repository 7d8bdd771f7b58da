/*
 * Stand-in for M9Secure, the JNI wrapper of a native body cipher that cannot be had here. Its
 * "cipher" is a plain reversible Base64 of the bytes, not the native one.
 */
package com.uc;

import android.util.Base64;

public class M9Secure {

    public static byte[] m9Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
