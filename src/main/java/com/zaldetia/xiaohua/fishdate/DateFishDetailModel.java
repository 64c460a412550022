/*
 * Holds one parsed fishing-date detail: a status, the date's data, the people who joined and the
 * comments. The String overload builds a JSONObject and delegates. Parse failures are only logged,
 * and fields keep whatever was read before the failure.
 */
package com.zaldetia.xiaohua.fishdate;

import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.fishcircle.CommentData;
import com.zaldetia.xiaohua.main.DateFishData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateFishDetailModel {
    /**
     * Starts at 0 so an unparsed model reports failure; only a status of 1 counts as success.
     */
    private int mStatus = 0;
    public DateFishData dateFishData = new DateFishData();
    public List<CommentData> commentDataList = new ArrayList<CommentData>();
    public List<JoinPeopleData> joinPeopleDataList = new ArrayList<JoinPeopleData>();

    public boolean isNetSuccess() {
        return mStatus == 1;
    }

    public void parserJson(String data) {
        try {
            JSONObject json = new JSONObject(data);
            parserJson(json);
        } catch (Exception ex) {
            LLLog.e("LoginModelparserJsonerror = " + ex.getMessage());
        }
    }

    public void parserJson(JSONObject json) {
        try {
            mStatus = json.optInt("status");
            JSONObject jsonNet = null;
            // Without a "detail" object only the status is set, and both lists stay empty.
            JSONObject fishObj = json.optJSONObject("detail");
            if (fishObj != null) {
                jsonNet = fishObj.optJSONObject("data");
                dateFishData.parserJson(jsonNet);
                JSONArray baomingArray = fishObj.optJSONArray("baoming");
                // The null check lets a missing "baoming" array skip joiners entirely.
                for (int i = 0; baomingArray != null && i < baomingArray.length(); ++i) {
                    JoinPeopleData joinPeople = new JoinPeopleData();
                    jsonNet = baomingArray.optJSONObject(i);
                    joinPeople.parserJson(jsonNet);
                    // Lists are appended to, so parsing twice into one instance duplicates
                    // entries; LoadAboutTask always parses into a fresh model.
                    joinPeopleDataList.add(joinPeople);
                    LLLog.e("joinPeople" + joinPeopleDataList.get(i).toString());
                }
                JSONArray commentArray = fishObj.optJSONArray("comment");
                // A missing "comment" array throws here and is caught below, which leaves the
                // comment list empty and keeps the date data and joiners read above.
                for (int i = 0; i < commentArray.length(); ++i) {
                    CommentData comment = new CommentData();
                    jsonNet = commentArray.optJSONObject(i);
                    comment.parserJson(jsonNet);
                    commentDataList.add(comment);
                }
            }
        } catch (Exception ex) {
            LLLog.e("LoginModel", "parserJson", "error = " + ex.getMessage());
        }
    }
}
