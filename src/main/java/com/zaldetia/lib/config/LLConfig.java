package com.zaldetia.lib.config;

import com.zaldetia.lib.util.FileHelper;

/** Storage settings used by FileHelper. */
public class LLConfig {
    public static String getTempDirName() {
        return FileHelper.TMPDIRNAME;
    }

    /** Size in bytes reported for a big image that is already stored. */
    public static int getBigImageSize() {
        // 1024 * 1024 = 1,048,576 bytes, one MiB.
        return 1024 * 1024;
    }
}
