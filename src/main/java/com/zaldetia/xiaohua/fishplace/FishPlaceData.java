/*
 * Turns one fishing-place JSON object into public fields and keeps its text in originData; the
 * class is Serializable so a parsed instance can be passed whole. The string entry saves the raw
 * text, builds a JSONObject and hands it to the object entry. The object entry reads each scalar
 * with opt* calls, so missing keys become an empty string or 0 instead of failing. Images and fish
 * types are appended to lists that are never cleared, so parsing twice into one instance
 * accumulates entries.
 */
package com.zaldetia.xiaohua.fishplace;

import com.zaldetia.lib.util.LLLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近渔场数据
 * 
 */
public class FishPlaceData implements Serializable {

	public String id;

	public String name;

	public String introduction;

	public String reason; // 审核失败原因

	public int area; // 县区

	public int provice; // 省份

	public int city; // 城市

	public String admin_id; // 上报人

	public String member_id; // 上报人

	public String member_truename; // 上报人

	public String master_name; // 渔场管理员

	public String master_phone; // 渔场管理员

	public long add_time;

	public int type; // 收费类型

	public int price; // 费用

	public String position; // 经纬度

	public int re_num; // 收费

	public int status; // 审核通过与否

	public String area_info;// 区域

	public int sorting; // 类型

	public ArrayList<String> images = new ArrayList<String>();

	public List<FishTypeData> fish_type = new ArrayList<FishTypeData>();

	public ArrayList<String> fish_type_codes = new ArrayList<String>();

	public String originData;

	/**
	 * If str is not valid JSON, the exception is logged, originData still holds the raw text, and
	 * no other field changes.
	 */
	public void parserJson(String str) {
		try {
			originData = str;
			JSONObject jobj = new JSONObject(str);
			parserJson(jobj);
		}
		catch (Exception ex) {
			LLLog.e("LoginModel" + "parserJson" + "error = " + ex.getMessage());
		}
	}

	public void parserJson(JSONObject jobj) {
		if (jobj == null) {
			return;
		}
		// Replaces any raw text saved by the string entry with org.json's re-serialized form of
		// the object.
		originData = jobj.toString();
		try {
			id = jobj.optString("id");
			name = jobj.optString("name");
			introduction = jobj.optString("introduction");
			master_name = jobj.optString("master_name");
			master_phone = jobj.optString("master_phone");
			area = jobj.optInt("area", 0);
			provice = jobj.optInt("provice", 0);
			city = jobj.optInt("city", 0);
			area_info = jobj.optString("area_info");
			type = jobj.optInt("type", 0);
			price = jobj.optInt("price", 0);
			position = jobj.optString("position");
			re_num = jobj.optInt("re_num", 0);
			add_time = jobj.optLong("add_time", 0);
			status = jobj.optInt("status", 0);
			admin_id = jobj.optString("admin_id");
			member_id = jobj.optString("member_id");
			member_truename = jobj.optString("member_truename");
			reason = jobj.optString("reason");
			JSONArray imageList = jobj.optJSONArray("images");
			if (imageList != null) {
				for (int i = 0; i < imageList.length(); i++) {
					// Each entry is stored as text, so a number or nested object becomes its JSON
					// string, e.g. 5 becomes "5".
					images.add(imageList.get(i).toString());
				}
			}
			JSONArray fishTypeList = jobj.optJSONArray("fish_type");
			LLLog.e("fishTypeList" + fishTypeList);

			// fish_type holds parsed objects, and fish_type_codes holds each entry's fish type code at
			// matching indexes: an object's fish_type, or a plain entry's own text.
			if (fishTypeList != null) {
				for (int i = 0; i < fishTypeList.length(); i++) {
					FishTypeData d = new FishTypeData();
					// optJSONObject gives null for a non-object entry, and FishTypeData then
					// swallows the resulting exception and leaves fish_type null, which triggers
					// the fallback below; for example ["3", {"fish_type":"7"}, {}] yields codes
					// "3", "7" and "0".
					d.parserJson(fishTypeList.optJSONObject(i));
					fish_type.add(d);
					fish_type_codes.add(d.fish_type != null ? d.fish_type : fishTypeList.get(i).toString());
					LLLog.e("11111111111@" + fish_type.get(i).fish_type);
				}
			}

		}
		catch (Exception e) {
			LLLog.e("LoginModel", "parserJson", "error = " + e.getMessage());
		}
	}

}
