/*
 * Holds one listing as public fields: who posted it, where and when, coordinates, type and charge
 * flags, counters, and lists of image URLs and fish types, all filled from JSON by parserJson. It
 * is Serializable, so instances can go through Java serialization, for example into intent extras.
 */
package com.zaldetia.xiaohua.main;

import android.text.TextUtils;

import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLStringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DateFishData implements Serializable {
    public String id;
    public String member_id;
    public String member_truename;
    public String avatar;
    public String introduction;
    public long about_time;        //时间
    public String about_position;  //地点
    public double about_lat;        //地点纬度
    public double about_lng;        //地点经度
    public String rally_position;  //地点
    public double rally_lat;        //地点纬度
    public double rally_lng;        //地点经度
    public int about_type;         //约约类型
    public int fishing_type;       //垂钓类型
    public int is_charge;          //是否收费：2收费，其他免费
    public int is_car;             //是否有车：1有车
    public int baoming_num;       //报名人数
    public int province;           //省
    public int city;               //市
    public int comment_num;       //评论数量
    public long add_time;

    /**
     * Both lists start empty rather than null, so readers such as the adapter can call size() even
     * when the JSON lacks these keys.
     */
    public ArrayList<String> images = new ArrayList<String>();
    public List<String> fish_type = new ArrayList<>();

    /**
     * Parses the text and delegates to the object overload; malformed text is logged and leaves
     * every field unchanged.
     */
    public void parserJson(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            parserJson(obj);
        } catch (Exception err) {
            LLLog.e("LoginModel" + "parserJson" + "error = " + err.getMessage());
        }
    }

    /**
     * 解析Json
     */
    public void parserJson(JSONObject obj) {
        try {
            // Missing keys don't throw: optString yields an empty string, optDouble yields NaN for
            // the coordinates, and optInt and optLong yield 0.
            id = obj.optString("id");
            member_id = obj.optString("member_id");
            member_truename = obj.optString("member_truename");
            avatar = obj.optString("avatar");
            introduction = obj.optString("introduction");
            about_time = obj.optLong("about_time");
            about_position = obj.optString("about_position");
            about_lat = obj.optDouble("about_lat");
            about_lng = obj.optDouble("about_lng");
            rally_position = obj.optString("rally_position");
            rally_lat = obj.optDouble("rally_lat");
            rally_lng = obj.optDouble("rally_lng");
            about_type = obj.optInt("about_type",0);
            fishing_type = obj.optInt("fishing_type",0);
            is_charge = obj.optInt("is_charge",0);
            is_car = obj.optInt("is_car",0);
            baoming_num = obj.optInt("baoming_num",0);
            province = obj.optInt("province",0);
            city = obj.optInt("city",0);
            comment_num = obj.optInt("comment_num",0);
            add_time = obj.optLong("add_time",0);

            // Each list is replaced only when its key holds a non-empty string; otherwise the
            // previous list, empty for a fresh object, is kept.
            String tmp = obj.optString("fish_type");
            if(!TextUtils.isEmpty(tmp)) {
                fish_type = LLStringHelper.getFishTypeList(tmp);
            }

            tmp = obj.optString("images");
            if (!TextUtils.isEmpty(tmp)) {
                images = LLStringHelper.getImageList(tmp);
            }
        } catch (Exception err) {
            LLLog.e("LoginModel", "parserJson", "error = " + err.getMessage());
        }
    }
}
