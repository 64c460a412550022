/*
 * Holds one list response from the server: a status, a total and the parsed posts. Status 1 means
 * success. It starts at 0, so a reply that cannot be parsed reads as a failure. parserJson appends
 * each entry of the detail array to fishCircleDatas.
 */
package com.zaldetia.xiaohua.main;

import com.zaldetia.lib.util.LLLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FishCircleModel {

    private int mStatus = 0;
    public int total = 0;
    public List<FishCircleData> fishCircleDatas = new ArrayList<FishCircleData>();

    public boolean isNetSuccess() {
        return mStatus == 1;
    }

    /*
     * parse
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
     * Entries are appended and never cleared, so each model should be parsed only once, as the
     * fragment does with a fresh model per load.
     */
    public void parserJson(JSONObject json) {
        try {
            mStatus = json.optInt("status");
            total = json.optInt("total");
            JSONArray circleList = json.optJSONArray("detail");
            if (circleList != null) {
                for (int i = 0; i < circleList.length(); i++) {
                    FishCircleData tmp = new FishCircleData();
                    tmp.parserJson(circleList.optJSONObject(i));
                    fishCircleDatas.add(tmp);
                }
            }
        } catch (Exception e) {
            LLLog.e("LoginModel", "parserJson", "error = " + e.getMessage());
        }
    }

}
