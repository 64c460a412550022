package com.zaldetia.xiaohua.personalCenter;

import java.util.List;

/**
 * The profile fields ModifyDataActivity sends to member/edit.
 */
public class UserInfo {
	public String sex;
	public String fishAge;
	public String area;
	public String birthday;
	/**
	 * The one list field; every other profile field is a single string.
	 */
	public List<String> diaoSkill;
	public String sign;
}
