/*
 * Copies a file byte for byte in 8 KB chunks, creating or truncating the destination.
 */
package com.iflytek.utility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

    /** Copies src over dst. */
    public static void copyFile(String src, String dst) throws IOException {
        FileInputStream in = new FileInputStream(src);
        try {
            // The nested try blocks close the input even when opening dst fails, and close the
            // output before the input.
            FileOutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at end of file; after a short read, only the bytes read are
                // written.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
