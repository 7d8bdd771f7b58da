/*
 * Computes a file's MD5 by streaming it through an 8 KB buffer, so large files are never held in
 * memory whole.
 */
package com.mobile.app.util;

import com.mobile.indiapp.common.util.IoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkUtils {

    /**
     * Lowercase hex MD5 of the file's contents, read in blocks; "" when the file cannot be read.
     */
    public static String getMd5(String filePath) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int len;
            // Stops when read returns -1; an empty file gives the digest of no bytes.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // The 0xff mask makes the byte unsigned and %02x pads it to two digits, so the 16
                // digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            // Runs on success and on failure; in stays null if the open failed, and close skips a
            // null.
            IoUtils.close(in);
        }
    }
}
