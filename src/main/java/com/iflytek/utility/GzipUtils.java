/*
 * Compresses and decompresses whole in-memory buffers with gzip. Each call returns a new
 * ByteArrayOutputStream and leaves src unchanged.
 */
package com.iflytek.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips and gunzips request and reply bodies held in memory.
 */
public class GzipUtils {

    public static ByteArrayOutputStream compress(ByteArrayOutputStream src) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        src.writeTo(gzip);
        // Closing the gzip stream writes the final block and trailer; without it, out would hold
        // incomplete gzip data. Closing a ByteArrayOutputStream has no effect, so out is still
        // usable.
        gzip.close();
        return out;
    }

    /** Throws IOException when src is not gzip data, so callers can fall back to the raw bytes. */
    public static ByteArrayOutputStream decompress(ByteArrayOutputStream src) throws IOException {
        // The GZIPInputStream constructor reads the header, so non-gzip input fails here before
        // any output is made.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(src.toByteArray()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = gzip.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        gzip.close();
        return out;
    }
}
