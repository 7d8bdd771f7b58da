/*
 * In-memory GZIP compression and decompression of byte arrays; exceptions are printed and turn
 * into a null result rather than being thrown.
 */
package com.mobile.app.util;

import com.mobile.indiapp.common.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compress(byte[] data) {
        byte[] compressedData = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream zout = new GZIPOutputStream(out);
            zout.write(data);
            zout.close();

            compressedData = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return compressedData;
    }

    public static byte[] decompress(byte[] compressedData) {
        // Null or empty input returns null before any stream is opened.
        if (compressedData == null || compressedData.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = null;
        GZIPInputStream zin = null;
        ByteArrayInputStream in = null;

        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(compressedData);

            int len;

            byte[] buffer = null;

            // 非GZIP格式的数据原样返回
            int gzipMagic = compressedData.length < 2 ? 0 : (compressedData[0] & 0xFF) | ((compressedData[1] & 0xFF) << 8);

            // The first two bytes, read little-endian, are compared with the GZIP magic. A GZIP
            // stream starting 0x1f 0x8b gives 0x8b1f and is decompressed, while fewer than two
            // bytes give 0, so such input is returned unchanged.
            if (gzipMagic != GZIPInputStream.GZIP_MAGIC) {
                return compressedData;
            }
            zin = new GZIPInputStream(in);
            buffer = new byte[256];
            // read returns -1 only at end of stream; a zero-length read just loops again.
            while ((len = zin.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(out);
            IoUtils.close(zin);
            IoUtils.close(in);
        }

        return null;
    }
}
