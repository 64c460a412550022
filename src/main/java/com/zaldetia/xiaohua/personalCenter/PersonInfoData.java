/*
 * Holds one user's profile fields, filled by parserJson. The string overload parses the text and
 * delegates to the JSONObject overload. Errors in either overload are logged, not thrown, so
 * fields read before a failure keep their values.
 */
package com.zaldetia.xiaohua.personalCenter;

import com.zaldetia.lib.util.LLLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *  个人中心
 *
 */
public class PersonInfoData {
	public String member_id;
	public String member_name;
	public String member_truename;
	public int member_sex;
	public String member_birthday;
	public String diao_age;
	public List<String> diao_skill  = new ArrayList<String>();
	public String member_address;
	public String sign;
	public String avatar;
	public void parserJson(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			parserJson(json);
		} catch (Exception ex) {
			LLLog.e("LoginModelparserJsonerror = " + ex.getMessage());
		}
	}
	
	public void parserJson(JSONObject json) {
		try {
			member_id = json.optString("member_id");
			member_truename = json.optString("member_truename");
			avatar = json.optString("avatar");
			// optInt returns 0 when the key is missing, which PersonInfoActivity shows with the
			// same label as code 0.
			member_sex = json.optInt("member_sex");
			member_birthday = json.optString("member_birthday");
			diao_age = json.optString("diao_age");
			member_address = json.optString("member_address");
			sign= json.optString("sign");
			LLLog.e("!!!!!!!" + sign +"111111111");
			// The skill list is read as text and parsed again as an array, so it may arrive either
			// as a JSON array or as a string holding one. A missing key gives "", which makes
			// JSONArray throw; the catch leaves the skills empty while the earlier fields stay
			// set. Items are added to the existing list, and each is turned into a string, so
			// [1,3] becomes "1" and "3".
			JSONArray diaoji = new JSONArray(json.optString("diao_skill"));
			LLLog.e("!!!!!!!!!!!!!diaoji" + diaoji.toString());
			if(diaoji != null){
				for(int i=0; i<diaoji.length(); i++){
					diao_skill.add(diaoji.get(i).toString());
				}
			}
			LLLog.e("!!!!!!!!!!!!!!!!!!!" + diao_skill.size());
		} catch (Exception ex) {
			LLLog.e("LoginModel", "parserJson", "error = " + ex.getMessage());
		}
	}
}
