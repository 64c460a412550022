/*
 * Checks whether a path names an existing file, treating null as absent.
 */
package com.zaldetia.lib.util;

import java.io.File;

public class LLFileHelper {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
