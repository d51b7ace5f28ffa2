/*
 * Closes a Closeable when it is not null, ignoring any IOException from close.
 */
package com.renvelia.androidbase.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // quietly
        }
    }
}
