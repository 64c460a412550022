/*
 * Parses a search response into a status, a total count and a list of SearchPlaceData built from
 * the detail array.
 */
package com.zaldetia.xiaohua.fishplace;

import com.zaldetia.lib.util.LLLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPlaceModel {
	private int mStatus = 0;
	public int total=0;
	public List<SearchPlaceData> mSearchPlaceDatas = new ArrayList<SearchPlaceData>();

	public boolean isNetSuccess() {
		// Only status 1 counts as success; a missing status reads as 0 and so fails.
		return mStatus == 1;
	}

	public void parserJson(String json) {
		try {
			JSONObject js = new JSONObject(json);
			parserJson(js);
		} catch (Exception ex) {
			LLLog.e("LoginModelparserJsonerror = " + ex.getMessage());
		}
	}

	public void parserJson(JSONObject json) {
		try {
			mStatus = json.optInt("status");
			total = json.optInt("total");
			JSONArray listJson = json.optJSONArray("detail");
			if (listJson != null) {
				// Entries are appended in array order and the list is never cleared, so a second
				// parse adds to the first.
				for (int i = 0; i < listJson.length(); i++) {
					SearchPlaceData tmp = new SearchPlaceData();
					tmp.parserJson(listJson.optJSONObject(i));
					mSearchPlaceDatas.add(tmp);
				}
			}
		} catch (Exception ex) {
			LLLog.e("LoginModel", "parserJson", "error = " + ex.getMessage());
		}
	}
}
