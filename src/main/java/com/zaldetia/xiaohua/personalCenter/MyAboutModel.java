/*
 * Turns a server JSON reply into a status code, a total count and a list of MyAboutData entries.
 * The String overload parses the text and hands the object to the JSONObject overload, which reads
 * the fields and appends one parsed entry per element of "detail". Exceptions in either step are
 * logged and swallowed, leaving fields as they were.
 */
package com.zaldetia.xiaohua.personalCenter;

import com.zaldetia.lib.util.LLLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAboutModel {
	/** 获取信息时的状态 */
	private int mStatus = 0;
	public int total = 0;
	public List<MyAboutData> myAboutDatas = new ArrayList<MyAboutData>();

	/**
	 * 获取网络数据是否成功
	 * 
	 * @return 返回boolean类型
	 */
	public boolean isNetSuccess() {
		// Only status 1 counts as success. A missing "status" reads as 0 through optInt and so
		// reports failure.
		return mStatus == 1;
	}

	/**
	 * 分析Json格式的数据
	 * 
	 * @param data
	 *            　json字符串
	 */
	public void parserJson(String data) {
		try {
			JSONObject json = new JSONObject(data);
			parserJson(json);
		} catch (Exception e) {
			LLLog.e("LoginModelparserJsonerror = " + e.getMessage());
		}
	}

	/**
	 * 分析Json格式的数据
	 * 
	 * @param data
	 */
	public void parserJson(JSONObject data) {
		try {
			JSONObject json = data;
			mStatus = json.optInt("status");
			total = json.optInt("total");
			JSONArray placeList = json.optJSONArray("detail");
			// A missing "detail" array leaves the list empty. Entries are appended, so parsing
			// twice into one model accumulates both replies.
			if (placeList != null) {
				for (int i = 0; i < placeList.length(); i++) {
					MyAboutData tmp = new MyAboutData();
					tmp.parserJson(placeList.optJSONObject(i));
					myAboutDatas.add(tmp);
				}
			}
		} catch (Exception e) {
			LLLog.e("LoginModel", "parserJson", "error = " + e.getMessage());
		}
	}

}
