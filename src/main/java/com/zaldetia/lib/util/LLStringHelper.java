package com.zaldetia.lib.util;

import java.util.ArrayList;

public class LLStringHelper {

    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isHttpUrl(String s) {
        String l = s.toLowerCase();
        return l.startsWith("http://") || l.startsWith("https://");
    }

    /**
     * Image URLs from a post's "images" text: either Java list text "[u1, u2]" or JSON array text
     * ["http:\/\/..."]. "[]" or "" gives an empty list.
     */
    public static ArrayList<String> getImageList(String s) {
        ArrayList<String> list = new ArrayList<String>();
        // s must not be null. Brackets are removed only as a matching pair.
        String body = s.trim();
        if (body.startsWith("[") && body.endsWith("]")) {
            body = body.substring(1, body.length() - 1);
        }
        for (String item : body.split(",")) {
            item = item.trim().replace("\\/", "/");
            // length > 1 keeps a lone quote from counting as both the opening and the closing
            // quote.
            if (item.length() > 1 && item.startsWith("\"") && item.endsWith("\"")) {
                item = item.substring(1, item.length() - 1);
            }
            // Empty items, as from "[]" or ", ,", are dropped.
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    /** Fish type codes from a date's "fish_type" text, in the same forms as getImageList. */
    public static ArrayList<String> getFishTypeList(String s) {
        return getImageList(s);
    }

    /** Splits "lng,lat" (or any comma list) into trimmed tokens. */
    public static ArrayList<String> getTokenize(String s) {
        ArrayList<String> list = new ArrayList<String>();
        // Empty tokens in the middle are kept: "1,,2" gives three items and "" gives one empty
        // item. Trailing empty tokens are dropped: "1,2," gives two items.
        for (String t : s.split(",")) {
            list.add(t.trim());
        }
        return list;
    }
}
