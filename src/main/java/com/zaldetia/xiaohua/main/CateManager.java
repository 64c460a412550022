/*
 * Builds three static tables of the eight content categories once, when the class loads. mCateList
 * holds the display names in a fixed order, mCateNameList maps each category key to its name, and
 * mCateItemList pairs key and name as CategoryItem objects in that same order. The key constants
 * and list indexes are matched by hand in the static block, so the three tables agree only while
 * those indexes line up.
 */
package com.zaldetia.xiaohua.main;

import java.util.ArrayList;
import java.util.HashMap;

public class CateManager {

    /**
     * Not a category; it is not entered in any of the tables.
     */
    public static final String KEY_CATEGORY = "category";

    public static final String CATEGORY_ALL = "all";

    public static final String CATEGORY_ONLINE = "online";

    public static final String CATEGORY_MOTION = "motion";

    public static final String CATEGORY_LIVE = "live";

    public static final String CATEGORY_TRAVEL = "travel";

    public static final String CATEGORY_MOVIE = "movie";

    public static final String CATEGORY_SPORT = "sport";

    public static final String CATEGORY_GAME = "game";

    /**
     * Public and mutable; changes made after class loading do not reach the map or item list,
     * which were filled from it once.
     */
    public static ArrayList<String> mCateList = new ArrayList<String>();

    public static HashMap<String, String> mCateNameList = new HashMap<String, String>();

    public static ArrayList<CategoryItem> mCateItemList = new ArrayList<CategoryItem>();

    static {
        // Add order fixes indexes 0 to 7, which every pairing below relies on; inserting a name
        // here shifts all later matches.
        mCateList.add("推荐");
        mCateList.add("现场");
        mCateList.add("情感");
        mCateList.add("生活");
        mCateList.add("旅游");
        mCateList.add("影视");
        mCateList.add("体育");
        mCateList.add("游戏");

        // A lookup with an unknown key returns null.
        mCateNameList.put(CATEGORY_ALL, mCateList.get(0));
        mCateNameList.put(CATEGORY_ONLINE, mCateList.get(1));
        mCateNameList.put(CATEGORY_MOTION, mCateList.get(2));
        mCateNameList.put(CATEGORY_LIVE, mCateList.get(3));
        mCateNameList.put(CATEGORY_TRAVEL, mCateList.get(4));
        mCateNameList.put(CATEGORY_MOVIE, mCateList.get(5));
        mCateNameList.put(CATEGORY_SPORT, mCateList.get(6));
        mCateNameList.put(CATEGORY_GAME, mCateList.get(7));

        // Same key-to-name pairs as the map, but ordered by index.
        mCateItemList.add(new CategoryItem(CATEGORY_ALL, mCateList.get(0)));
        mCateItemList.add(new CategoryItem(CATEGORY_ONLINE, mCateList.get(1)));
        mCateItemList.add(new CategoryItem(CATEGORY_MOTION, mCateList.get(2)));
        mCateItemList.add(new CategoryItem(CATEGORY_LIVE, mCateList.get(3)));
        mCateItemList.add(new CategoryItem(CATEGORY_TRAVEL, mCateList.get(4)));
        mCateItemList.add(new CategoryItem(CATEGORY_MOVIE, mCateList.get(5)));
        mCateItemList.add(new CategoryItem(CATEGORY_SPORT, mCateList.get(6)));
        mCateItemList.add(new CategoryItem(CATEGORY_GAME, mCateList.get(7)));
    }
}
