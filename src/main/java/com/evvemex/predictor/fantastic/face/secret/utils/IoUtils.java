package com.evvemex.predictor.fantastic.face.secret.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes each non-null stream; a failure to close one is ignored and the rest are still closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null array throws; null elements are skipped.
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                // Runtime exceptions from close are not caught and end the loop.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
