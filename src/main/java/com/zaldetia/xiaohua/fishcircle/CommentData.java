/*
 * Serializable record for one comment on a circle post, filled from a JSON object by parserJson.
 * Replies nested under the "data" key are parsed recursively into the data list, so a comment and
 * its replies share this type. The adapter and CommentDetailActivity receive instances of this
 * type.
 */
package com.zaldetia.xiaohua.fishcircle;

import com.zaldetia.lib.util.LLLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentData implements Serializable{
    public String id;//": "圈子评论编号",
    public String shuo_id;//: "圈子编号",
    public String member_id;//": "用户编号",
    public String member_truename;//": "用户昵称",
    public String avatar;//": "用户头像",
    public String parent_id;//: 父评论
    public String content;//": "评论内容",
    public int zan_num;//": "评论点赞数量",
    public int iszan;//": "是否点赞，1为是，0为否",
    public int comment_num;//": "评论数量",
    public long add_time;//": "添加时间"
    /**
     * Nested replies; the list starts empty rather than null, which the adapter relies on when it
     * reads size().
     */
    public ArrayList<CommentData> data = new ArrayList<CommentData>();
    
    public void parserJson(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            parserJson(jsonObject);
        } catch (Exception e) {

            LLLog.e("LoginModel" + "parserJson" + "error = " + e.getMessage());
        }
    }
    
    /**
     * Missing string keys read as empty strings and missing numbers as 0. Because replies are
     * appended, parsing the same object twice duplicates them.
     */
    public void parserJson(JSONObject jsonObject) {
        try {
            id = jsonObject.optString("id");
            shuo_id = jsonObject.optString("shuo_id");
            member_id = jsonObject.optString("member_id");
            member_truename = jsonObject.optString("member_truename");
            avatar = jsonObject.optString("avatar");
            content = jsonObject.optString("content");
            zan_num = jsonObject.optInt("zan_num", 0);
            iszan = jsonObject.optInt("iszan", 0);
            comment_num = jsonObject.optInt("comment_num",0);
            add_time = jsonObject.optLong("add_time",0);
            parent_id = jsonObject.optString("parent_id");
            JSONArray comData = jsonObject.optJSONArray("data");
            if( null != comData && comData.length() > 0 ){
                for( int i = 0; i < comData.length(); i++ ){
                    CommentData inCom = new CommentData();
                    // Each element is turned into text and re-parsed. A non-object element fails
                    // inside the string overload and is only logged, yet an empty CommentData is
                    // still added.
                    inCom.parserJson(comData.get(i).toString());
                    data.add(inCom);
                }
            }
            LLLog.e("2222: size: "+data.size());

        } catch (Exception e) {

            LLLog.e("LoginModel", "parserJson", "error = " + e.getMessage());
        }
    }
}
