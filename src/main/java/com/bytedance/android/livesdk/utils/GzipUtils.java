/*
 * Inflates gzip data, either from a byte array into a new array or from one stream into another,
 * copying in 4096-byte chunks.
 */
package com.bytedance.android.livesdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

public class GzipUtils {
	
	/**
	 * SneakyThrows lets an IOException from corrupt or non-gzip input escape unchecked, so callers
	 * see it without declaring it.
	 */
	@SneakyThrows
	public static byte[] decompress(byte[] data) {
		// Decompress
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decompressStream(byteArrayInputStream, out);
		byte[] output = out.toByteArray();

		// Close the streams
		out.flush();
		out.close();
		byteArrayInputStream.close();
		return output;
	}

	public static void decompressStream(InputStream in, OutputStream out) throws IOException {
		GZIPInputStream gzipInputStream = new GZIPInputStream(in);
		byte[] buffer = new byte[4096];
		int offset = -1;
		while ((offset = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
			out.write(buffer, 0, offset);
		}
		// Closing the gzip stream also closes the input stream passed in, while the output stream
		// is left open for the caller.
		gzipInputStream.close();
	}
	
}
