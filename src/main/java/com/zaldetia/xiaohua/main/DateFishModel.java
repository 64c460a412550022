/*
 * Parses a list response: status is kept for isNetSuccess, where 1 means success, and each element
 * of the detail array becomes a DateFishData appended to dateFishDatas.
 */
package com.zaldetia.xiaohua.main;

import com.zaldetia.lib.util.LLLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateFishModel {
    private int mStatus = 0;  // 0：错误，1：成功

    public List<DateFishData> dateFishDatas = new ArrayList<>();

    public boolean isNetSuccess() {
        return mStatus == 1;
    }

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
            mStatus = obj.optInt("status");
            JSONArray datas = obj.optJSONArray("detail");
            if(datas != null) {
                // Items are appended without clearing, so parsing twice into one model accumulates
                // both lists; a missing detail array adds nothing.
                for(int index=0;index<datas.length();index++){
                    DateFishData subData = new DateFishData();
                    subData.parserJson(datas.optJSONObject(index));
                    dateFishDatas.add(subData);
                }
            }

        } catch (Exception err) {
            LLLog.e("LoginModel", "parserJson", "error = " + err.getMessage());
        }
    }
}
