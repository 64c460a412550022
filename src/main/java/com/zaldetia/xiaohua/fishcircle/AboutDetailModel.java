/*
 * Holds the parsed detail response for one post: a status flag, the post as FishCircleData, and
 * its top-level comments. parserJson reads "status", the "data" object and the "comment" array.
 * isNetSuccess returns true only when status was 1.
 */
package com.zaldetia.xiaohua.fishcircle;

import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.main.FishCircleData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutDetailModel {
    private int mStatus;
    
    public FishCircleData fishCircleData;
    public List<CommentData> commentDataList;
    public AboutDetailModel(){
        mStatus = 0;
        fishCircleData = new FishCircleData();
        commentDataList = new ArrayList<CommentData>();
    }
    
    public boolean isNetSuccess(){
        return mStatus == 1;
    } 
    
    /**
     * Text that is not valid JSON is logged and leaves every field as it was.
     */
    public void parserJson(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            parserJson(jsonObject);
            
        } catch (Exception e) {
            LLLog.e("LoginModel" + "parserJson" + "error = " + e.getMessage());
        }
    }

    public void parserJson(JSONObject jsonObject) {
        try {
        	// A missing status reads as 0, so isNetSuccess stays false.
        	mStatus = jsonObject.optInt("status");
            JSONObject jsonObj = jsonObject.optJSONObject("data");
            fishCircleData.parserJson(jsonObj);
            
            // A missing "comment" array makes the loop throw; the error is caught and logged, and
            // the already parsed post is kept. Comments are appended, so parsing twice duplicates
            // them.
            JSONArray array = jsonObject.optJSONArray("comment");
            for(int i =0;i<array.length();i++){
                CommentData data = new CommentData();
                data.parserJson(array.optJSONObject(i));
                commentDataList.add(data);
            }
            
        } catch (Exception e) {
            LLLog.e("LoginModel", "parserJson", "error = " + e.getMessage());
        }
    }
}
