/*
 * Turns a JSON response into a network status flag, a total count and a list of FishPlaceData
 * entries. The string overload parses the text and hands the object to the JSONObject overload.
 * Both overloads catch any exception and log it, leaving whatever was read before the failure in
 * place.
 */
package com.zaldetia.xiaohua.main;

import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.fishplace.FishPlaceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FishPlaceModel {
    private int mStatus = 0;
    public boolean isNetSuccess(){
        // The status starts at 0 and optInt also yields 0 for a missing key, so only an explicit
        // status of 1 counts as success.
        return mStatus == 1;
    }

    public int total = 0;
    public List<FishPlaceData> fishPlaceDatas = new ArrayList<>();

    public void parserJson(String str){
        try{
            JSONObject jsonObject = new JSONObject(str);
            parserJson(jsonObject);
        }catch (Exception e){
            LLLog.e("LoginModelparserJsonerror = " + e.getMessage());
        }
    }

    public void parserJson(JSONObject jsonObject){
        try{
            mStatus = jsonObject.optInt("status");
            total = jsonObject.optInt("total");
            JSONArray jsonArray = jsonObject.optJSONArray("detail");
            if(jsonArray != null){
                // This loop appends to fishPlaceDatas and nothing here clears it first, so parsing
                // a second response adds its entries after the earlier ones.
                for(int i = 0; i < jsonArray.length(); ++i){
                    FishPlaceData fishPlaceData = new FishPlaceData();
                    JSONObject json = jsonArray.optJSONObject(i);
                    fishPlaceData.parserJson(json);
                    fishPlaceDatas.add(fishPlaceData);
                }
            }
        }catch (Exception e){
            LLLog.e("LoginModel", "parserJson", "error = " + e.getMessage());
        }
    }
}
