/*
 * Holds one post as read from a JSON object: author, text, image URLs, counters and creation time.
 * A failed parse is logged and any fields already read keep their values.
 */
package com.zaldetia.xiaohua.main;

import android.text.TextUtils;

import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLStringHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class FishCircleData implements Serializable {

    // 鱼圈id
    public String id;
    // 写的人的id
    public String member_id;
    // 写的人的userName
    public String member_truename;
    public String shuo_id;
    // 写的人的头像
    public String avatar;
    // 图片地址，列表
    public ArrayList<String> images = new ArrayList<String>();
    // 地址
    public String position;
    // 内容
    public String content;
    // 使用的设备
    public String device;
    // 点赞的数量
    public int zan_num;
    // 评论的数量
    public int comment_num;
    // 分享的数量
    public int share_num;
    // 自己是否点过赞 0表示没有
    public int iszan;
    // 创建时间
    public long add_time;

    /**
     * Wraps the string in a JSONObject and hands it to the JSONObject overload; malformed text is
     * only logged.
     */
    public void parserJson(String data) {
        try {
            JSONObject json = new JSONObject(data);
            parserJson(json);
        } catch (Exception ex) {
            LLLog.e("LoginModel" + "parserJson" + "error = " + ex.getMessage());
        }
    }

    /**
     * optString gives an empty string for a missing key, and the counters and time default to 0.
     * So an absent iszan reads as not praised.
     */
    public void parserJson(JSONObject json) {
        try {
            id = json.optString("id");
            member_id = json.optString("member_id");
            member_truename = json.optString("member_truename");
            shuo_id = json.optString("shuo_id");
            LLLog.e("shuoshuoid" + shuo_id);
            avatar = json.optString("avatar");
            position = json.optString("position");
            content = json.optString("content");
            device = json.optString("device");
            zan_num = json.optInt("zan_num", 0);
            comment_num = json.optInt("comment_num", 0);
            share_num = json.optInt("share_num", 0);
            iszan = json.optInt("iszan", 0);
            add_time = json.optLong("add_time", 0L);

            String imageStr = json.optString("images");
            // The image list is replaced only when the images value is non-empty; otherwise it
            // keeps its current contents.
            if (!TextUtils.isEmpty(imageStr)) {
                images = LLStringHelper.getImageList(imageStr);
            }
        } catch (Exception e) {
            LLLog.e("LoginModel", "parserJson", "error = " + e.getMessage());
        }
    }

}
