/*
 * Reads one fish type entry's id, diaochang_id and fish_type from JSON, using "0" when fish_type
 * is absent. Both entries swallow every exception, including one from a null object, and leave the
 * fields unchanged.
 */
package com.zaldetia.xiaohua.fishplace;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 鱼类列表
 * 
 */
public class FishTypeData implements Serializable{

	public String id;

	public String diaochang_id;

	public String fish_type;

	public void parserJson(String str) {
		try {
			JSONObject jobj = new JSONObject(str);
			parserJson(jobj);
		}
		catch (Exception ex) {
		}
	}

	public void parserJson(JSONObject jobj) {
		try {
			id = jobj.optString("id");
			diaochang_id = jobj.optString("diaochang_id");

			fish_type = jobj.optString("fish_type","0");
		}
		catch (Exception e) {
		}
	}

}
