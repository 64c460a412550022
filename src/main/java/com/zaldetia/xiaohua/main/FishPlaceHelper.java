/*
 * Maps numeric codes for a fishing place's type and a fish's type to localized display strings.
 * Both methods pick a string resource with a switch and then load it through the resources of the
 * application returned by BaseApplication.getApp(), so that application instance must already
 * exist when they are called. Codes with no matching case fall back to the first entry instead of
 * failing.
 */
package com.zaldetia.xiaohua.main;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.xiaohua.R;

public class FishPlaceHelper {

    /**
     * Codes 1 through 9 each pick their own resource, while 0, negatives and anything above 9 take
     * the default branch; for example, type 12 yields the same text as type 1.
     */
    public static String getFishPlaceType(int type){
        int id ;
        switch (type) {
            case 1:
                id = R.string.fish_place_type1;
                break;
            case 2:
                id = R.string.fish_place_type2;
                break;
            case 3:
                id = R.string.fish_place_type3;
                break;
            case 4:
                id = R.string.fish_place_type4;
                break;
            case 5:
                id = R.string.fish_place_type5;
                break;
            case 6:
                id = R.string.fish_place_type6;
                break;
            case 7:
                id = R.string.fish_place_type7;
                break;
            case 8:
                id = R.string.fish_place_type8;
                break;
            case 9:
                id = R.string.fish_place_type10;
                break;
            default:
                id = R.string.fish_place_type1;
                break;
        }
        return BaseApplication.getApp().getResources().getString(id);
    }

    /**
     * The code is matched as a string, so "3" hits a case but " 3" or "03" fall through to the
     * fish_type1 text; a null argument makes the string switch throw NullPointerException.
     */
    public static String getFishType(String fishTpe){
        int id ;
        switch (fishTpe) {
            case "1":
                id = R.string.fish_type1;
                break;
            case "2":
                id = R.string.fish_type2;
                break;
            case "3":
                id = R.string.fish_type3;
                break;
            case "4":
                id = R.string.fish_type4;
                break;
            case "5":
                id = R.string.fish_type5;
                break;
            case "6":
                id = R.string.fish_type6;
                break;
            case "7":
                id = R.string.fish_type7;
                break;
            case "8":
                id = R.string.fish_type8;
                break;
            case "9":
                id = R.string.fish_type9;
                break;
            default:
                id = R.string.fish_type1;
                break;
        }
        return BaseApplication.getApp().getResources().getString(id);
    }
}
