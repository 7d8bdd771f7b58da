/*
 * Compresses and decompresses byte arrays with GZIP entirely in memory. On an I/O error, either
 * method prints the error and returns null.
 */
package com.mobile.indiapp.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
	public static byte[] compress(byte[] data) {
		byte[] output = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			gzip.close();
			output = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output;
	}

	public static byte[] decompress(byte[] input) {
		// Null or empty input gives null rather than an empty array.
		if (input == null || input.length == 0)
			return null;
		GZIPInputStream in = null;
		ByteArrayOutputStream out = null;
		ByteArrayInputStream bais = null;
		byte[] output = null;
		try {
			out = new ByteArrayOutputStream();
			bais = new ByteArrayInputStream(input);

			// Make sure the input stream is in GZIP format
			int magic = input.length < 2 ? 0 : (input[0] & 0xff) | ((input[1] & 0xff) << 8);
			if (magic == GZIPInputStream.GZIP_MAGIC)
				in = new GZIPInputStream(bais);
			else
				return input;

			byte[] buf = new byte[256];

			int bytes_read = 0;
			// Copies the output in 256-byte chunks until read returns -1.
			while ((bytes_read = in.read(buf)) >= 0) {
				out.write(buf, 0, bytes_read);
			}

			output = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(out);
			IoUtils.close(in);
			IoUtils.close(bais);
		}
		// Stays null if inflating threw, for example on truncated GZIP data.
		return output;
	}
}
