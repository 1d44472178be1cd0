/*
 * Closes and writes streams, printing any IOException's stack trace instead of passing it on.
 */
package com.iflytek.utility;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream helpers that report failures to the log instead of throwing.
 */
public class StreamUtil {

    public static void close(Closeable stream) {
        // A null stream is skipped, so this can run in a finally block even if the stream was
        // never opened.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void write(OutputStream out, byte[] data) {
        try {
            out.write(data);
            // Flushes after writing so buffered data reaches the underlying stream at once. A null
            // out throws NullPointerException, which is not caught.
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
