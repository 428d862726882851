/*
 * Compresses and decompresses byte arrays in gzip format. Each array method wraps its input in
 * in-memory streams and pipes them through the stream helpers in 4096-byte chunks. Any failure,
 * such as non-gzip input, is rethrown unchanged through a generic cast, so checked IOExceptions
 * escape without being declared.
 */
package com.ss.ugc.live.sdk.msg.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip utils
 */
public class Gzip {

    public static byte[] compress(byte[] src) {
        try {
            InputStream in = new ByteArrayInputStream(src);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            compressStream(in, out);
            // Reading the bytes after compressStream has closed the stream still works, because
            // closing a ByteArrayOutputStream has no effect.
            final byte[] bytes = out.toByteArray();
            out.flush();
            out.close();
            in.close();
            return bytes;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void compressStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        final GZIPOutputStream out = new GZIPOutputStream(outputStream);
        final byte[] buffer = new byte[4096];
        int size;
        while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, size);
        }
        // finish writes the gzip trailer. close then also closes the caller's outputStream.
        out.finish();
        out.flush();
        out.close();
    }

    public static byte[] decompress(byte[] src) {
        try {
            InputStream in = new ByteArrayInputStream(src);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            decompressStream(in, out);
            final byte[] bytes = out.toByteArray();
            out.flush();
            out.close();
            in.close();
            return bytes;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void decompressStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // The constructor reads the gzip header immediately, so input that is not gzip fails here
        // before any bytes are copied.
        final GZIPInputStream in = new GZIPInputStream(inputStream);
        byte[] buffer = new byte[4096];
        int size;
        while ((size = in.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, size);
        }
        // Closing the gzip stream also closes inputStream, while outputStream is left open for the
        // caller.
        in.close();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
