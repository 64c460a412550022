/*
 * Holds one record, copied from a JSON object by parserJson, and is Serializable. The string
 * overload parses the text into a JSONObject and delegates to the object overload. Malformed text
 * is logged and leaves the fields as they were. For a missing key, optString gives an empty string
 * and the numeric fields default to 0, so add_time becomes 0.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.text.TextUtils;

import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLStringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAboutData implements Serializable {

    public String id;
    public String member_id;
    public String member_truename;
    public String avatar;
    public String position;
    public String content;
    public String device;
    public int zan_num;
    public int comment_num;
    public int share_num;
    public int iszan;
    public long add_time;

    /**
     * Starts as an empty, non-null list, so size() can be called even before any parsing.
     */
    public List<String> images = new ArrayList<String>();

    public void parserJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            parserJson(root);
        } catch (Exception ex) {
            LLLog.e("LoginModel" + "parserJson" + "error = " + ex.getMessage());
        }
    }

    public void parserJson(JSONObject root) {
        try {
            id = root.optString("id");
            member_id = root.optString("member_id");
            member_truename = root.optString("member_truename");
            avatar = root.optString("avatar");
            position = root.optString("position");
            content = root.optString("content");
            device = root.optString("device");
            zan_num = root.optInt("zan_num", 0);
            comment_num = root.optInt("comment_num", 0);
            share_num = root.optInt("share_num", 0);
            iszan = root.optInt("iszan", 0);
            add_time = root.optLong("add_time", 0);
            // The list is replaced only when the images string is non-empty; otherwise it keeps
            // its current contents. LLStringHelper.getImageList turns the string into the list.
            String imageStr = root.optString("images");
            if (!TextUtils.isEmpty(imageStr)) {
                images = LLStringHelper.getImageList(imageStr);
            }
        } catch (Exception ex) {
            LLLog.e("LoginModel", "parserJson", "error = " + ex.getMessage());
        }
    }
}
