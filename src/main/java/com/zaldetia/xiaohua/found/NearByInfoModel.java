/*
 * Holds the parsed reply of the nearby request: a status value and a list of NearByData built from
 * the reply's data array. isNetSuccess is true only when status is 1. NearActivity checks it
 * before replacing its current model.
 */
package com.zaldetia.xiaohua.found;

import com.zaldetia.lib.util.LLLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NearByInfoModel
 *
 */
public class NearByInfoModel {
    private int mStatus;
    public List<NearByData> nearByData;


    public NearByInfoModel() {
        // Status starts at 0, so a model whose parse failed, or that was never parsed, reads as a
        // failure.
        mStatus = 0;

        nearByData = new ArrayList<NearByData>();

    }

    public boolean isNetSuccess() {
        return mStatus == 1;
    }
    public void parserJson(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            parserJson(jsonObj);
            LLLog.e("YOUARE DHDDO");
        } catch (Exception ex) {
            LLLog.e("LoginModel"+ "parserJson"+ "error = " + ex.getMessage());

        }
    }

    public void parserJson(JSONObject json) {
        try {
            mStatus = json.optInt("status");

            // If data is missing or is not an array, the list stays empty while the status is
            // still kept.
            JSONArray personList = json.optJSONArray("data");
            if (personList != null) {
                for (int i = 0; i < personList.length(); i++) {
                    NearByData tmp = new NearByData();
                    // An element that is not an object still adds an entry, with its fields left
                    // unset.
                    tmp.parserJson( personList.optJSONObject(i));
                    nearByData.add(tmp);
                }
                LLLog.e("comenco" + personList.length());
            }
        } catch (Exception ex) {
            LLLog.e("LoginModel", "parserJson", "error = " + ex.getMessage());
        }

    }
}
