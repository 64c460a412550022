package com.zaldetia.lib.util;

import java.security.MessageDigest;

public class TbMd5 {

    /** Hex MD5 of the URL, used as a file name; null if it cannot be computed. */
    public static String getNameMd5FromUrl(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                // %02x keeps leading zeros and prints bytes unsigned, so a result is always 32 hex
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LLLog.e(e.toString());
            return null;
        }
    }
}
