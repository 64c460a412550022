/*
 * Holds one person who joined a fishing date, filled from a JSON object. The String overload
 * parses the text and delegates, and both overloads only log errors.
 */
package com.zaldetia.xiaohua.fishdate;

import com.zaldetia.lib.util.LLLog;

import org.json.JSONObject;

public class JoinPeopleData {
    public String id;
    public String member_id;
    public String member_truename;
    public String fishing_id;
    public long add_time;
    public String member_url;

    public void parserJson(String data) {
        try {
            JSONObject json = new JSONObject(data);
            parserJson(json);
        }catch (Exception ex) {
            LLLog.e("LoginModelparserJsonerror = " + ex.getMessage());
        }
    }

    public void parserJson(JSONObject json){
        try {
            // A null json throws at this first read and is caught, so every field keeps its
            // default. That happens when the detail model passes a non-object array entry.
            id = json.optString("id");
            member_id = json.optString("member_id");
            member_truename = json.optString("member_truename");
            fishing_id = json.optString("fishing_id");
            // A missing or non-numeric "add_time" leaves the time at 0.
            add_time = json.optLong("add_time",0);
        } catch (Exception ex) {
            LLLog.e("LoginModel", "parserJson", "error = " + ex.getMessage());
        }
    }
}
