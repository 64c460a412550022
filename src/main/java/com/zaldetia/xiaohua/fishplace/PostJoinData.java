/*
 * Form state for posting a fishing place. The constructor makes the URL and fish-type lists
 * non-null, sets both flags to "0" and sets the text fields to "", so callers can add and
 * concatenate without null checks; imageList and placeName stay null until set.
 */
package com.zaldetia.xiaohua.fishplace;

import java.util.ArrayList;

public class PostJoinData {
    public ArrayList<String> imageList;
    public static final String KEY_THREAD_ID = "thread_id";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_IMAGE_LIST = "image_list";
    public static final String KEY_TYPE = "type";
    public static final String KEY_LIVE_ROOM = "live_room";
    public static final String KEY_HOST = "host";
    public static final String AV_POST = "thread";
    private static final int MAX_WIDTH = 1000;
    private static final int MAX_HEIGHT = 1000;

    public ArrayList<String> imageUrlList;

    public String placeName;
    public String flagPlaceType = "0";
    public String flagCost = "0";
    public ArrayList<String> fishType;

    public String position;
    public String address;
    public String contact;
    public String placeDetail;

    public PostJoinData() {
        imageUrlList = new ArrayList<>();
        fishType = new ArrayList<>();
        flagPlaceType = "0";
        flagCost = "0";
        address = "";
        contact = "";
        placeDetail = "";
        position = "";
    }
}
