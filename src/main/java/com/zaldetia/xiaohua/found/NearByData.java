/*
 * Holds one nearby user parsed from a JSON object: id, display name, avatar URL, distance as text,
 * and a list of skill codes. NearByInfoModel creates one for each element of the reply's data
 * array. The String overload parses the text and then hands it to the JSONObject overload.
 */
package com.zaldetia.xiaohua.found;

import com.zaldetia.lib.util.LLLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NearByData
 *
 */
public class NearByData implements Serializable {

    public String member_id;
    public String member_truename;
    public String member_avatar;
    public String distance;
    public List<String> diao_skill = new ArrayList<String>();

    public NearByData() {
    }
    public void parserJson(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            parserJson(jsonObj);
        } catch (Exception ex) {
            LLLog.e("LoginModel"+"parserJson"+ "error = " + ex.getMessage());
        }
    }

    public void parserJson(JSONObject json) {
        try {
            // optString returns an empty string for a missing key, so these fields are empty
            // rather than null when keys are absent.
            member_id = json.optString("member_id");
            member_truename = json.optString("member_truename");
            member_avatar = json.optString("member_avatar");
            distance = json.optString("distance");
            // The skill field is read as text and parsed again as an array. If it is missing, the
            // empty text fails to parse, and the exception is caught after the earlier fields have
            // already been set.
            String diaoskill = json.optString("diao_skill");
            final JSONArray diaoji = new JSONArray(diaoskill);
            LLLog.e("!!!!!!!!!!!!!diaoji"+diaoji.toString());
            if(diaoji != null){
                for (int i =0;i < diaoji.length();i++) {
                    // Codes are appended to the list without clearing it first, so parsing the
                    // same object twice adds the codes a second time.
                    diao_skill.add(diaoji.get(i).toString());

                }
            }
            LLLog.e("!!!!!!!!!!!!!!!!!!!"+ diao_skill.size());
        } catch (Exception ex) {
            LLLog.e("LoginModel", "parserJson", "error = " + ex.getMessage());
        }


    }
}
