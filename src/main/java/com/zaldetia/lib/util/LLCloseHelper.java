/*
 * Closes a stream or other Closeable, logging any failure instead of throwing it, so callers can
 * close in cleanup code without their own try.
 */
package com.zaldetia.lib.util;

import java.io.Closeable;

public class LLCloseHelper {

    /** Closes quietly; null is ignored. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                LLLog.e(e.toString());
            }
        }
    }
}
