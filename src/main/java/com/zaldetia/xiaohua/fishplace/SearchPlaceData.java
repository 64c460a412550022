/*
 * Holds one fishing place as public fields filled from a JSON object, with nested lists of
 * ImageData and FishTypeData. The string overload parses the text and then delegates to the object
 * overload.
 */
package com.zaldetia.xiaohua.fishplace;

import com.zaldetia.lib.util.LLLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPlaceData implements Serializable {
	public String id;// 钓点Id
	public String name;// 钓点名称
	public String introduction;// 钓点简介
	public String master_name;// 钓点联系人
	public String master_phone;// 钓点联系人电话
	public int area;// 钓点所在区
	public int provice;// 钓点所在省
	public int city;// 钓点所在市
	public String area_info;// 钓点所在地区名
	public int type;// 钓点类型
	public int price;// 钓点价格
	public String position;// 地理位置经纬度 用逗号隔开
	public int re_num;// 回复条数
	public long add_time;// 添加时间
	public int status;// 审核状态
	public int sorting;// 活动等级
	public String admin_id;// 审核管理员id
	public String member_id;// 提交钓点id
	public String member_truename;// 钓点提交人姓名
	public String reason;// 拒绝理由
	/**
	 * Both lists start empty and parsing only appends to them, so parsing into the same object
	 * twice repeats the entries.
	 */
	public List<ImageData> images = new ArrayList<>();
	public List<FishTypeData> fish_type = new ArrayList<>();

	public void parserJson(String json) {
		try {
			// Invalid JSON text throws here and is only logged, so every field stays unchanged.
			JSONObject js = new JSONObject(json);
			parserJson(js);
		} catch (Exception ex) {
			LLLog.e("LoginModelparserJsonerror = " + ex.getMessage());
		}
	}

	public void parserJson(JSONObject json) {
		try {
			// Missing keys give empty strings and zero numbers rather than null, so later reads
			// such as position.toString() do not fail on absent values.
			id = json.optString("id");
			name = json.optString("name");
			introduction = json.optString("introduction");
			master_name = json.optString("master_name");
			master_phone = json.optString("master_phone");
			area = json.optInt("area", 0);
			provice = json.optInt("provice", 0);
			city = json.optInt("city", 0);
			area_info = json.optString("area_info");
			type = json.optInt("type", 0);
			price = json.optInt("price", 0);
			position = json.optString("position");
			re_num = json.optInt("re_num", 0);
			add_time = json.optLong("add_time", 0);
			status = json.optInt("status", 0);
			admin_id = json.optString("admin_id");
			member_id = json.optString("member_id");
			member_truename = json.optString("member_truename");
			reason = json.optString("reason");
			JSONArray imagesJson = json.optJSONArray("images");

			// Each array entry becomes its own ImageData, in array order; a missing images key
			// leaves the list as it was.
			if (imagesJson != null) {
				for (int i = 0; i < imagesJson.length(); i++) {
					ImageData tmp = new ImageData();
					tmp.parserJson(imagesJson.optJSONObject(i));
					images.add(tmp);
				}
			} 
			LLLog.e("1111111111"+position.toString());
			JSONArray fish_typeJson = json.optJSONArray("fish_type");

			if (fish_typeJson != null) {
				for (int i = 0; i < fish_typeJson.length(); i++) {
					FishTypeData tmp = new FishTypeData();
					tmp.parserJson(fish_typeJson.optJSONObject(i));
					fish_type.add(tmp);
				}
			}
		} catch (Exception ex) {
			// Any exception stops parsing at that point, so the fields after it keep their earlier
			// values; a null object fails at the first read.
			LLLog.e("LoginModel", "parserJson", "error = " + ex.getMessage());
		}
	}
}
