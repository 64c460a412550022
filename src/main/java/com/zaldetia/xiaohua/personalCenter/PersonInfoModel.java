package com.zaldetia.xiaohua.personalCenter;

import com.zaldetia.lib.util.LLLog;

import org.json.JSONObject;

/**
 * Reply of member/getinformation: {"status":1,"detail":{...PersonInfoData keys...}}.
 */
public class PersonInfoModel {
	/** 获取信息时的状态 */
	private int mStatus = 0;
	public PersonInfoData personInfoDatas;

	/** Success needs status 1 and the profile object, which the screens read without a check. */
	public boolean isNetSuccess() {
		return mStatus == 1 && personInfoDatas != null;
	}

	public void parserJson(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// A missing status reads as 0, which isNetSuccess treats as failure.
			mStatus = json.optInt("status");
			JSONObject detail = json.optJSONObject("detail");
			if (detail != null) {
				personInfoDatas = new PersonInfoData();
				personInfoDatas.parserJson(detail);
			}
		} catch (Exception e) {
			// Malformed JSON is logged, not thrown. A fresh model then stays unsuccessful.
			LLLog.e("PersonInfoModel parserJson error = " + e.getMessage());
		}
	}
}
