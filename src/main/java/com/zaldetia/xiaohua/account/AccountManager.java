/*
 * Holds account constants: bundle keys and endpoint URLs built on one base address. It also offers
 * AES-CBC helpers that encrypt or decrypt strings with a fixed key and IV, carrying the ciphertext
 * as Base64, and it builds a fixed device-info JSON object. encodeValue and decodeValue are
 * inverses using the same key, IV and padding. Both return an empty string for empty input or on
 * any exception, whose message is logged.
 */
package com.zaldetia.xiaohua.account;

import android.text.TextUtils;
import android.util.Base64;

import com.zaldetia.lib.util.LLLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AccountManager {
	 
	public static final String BUNDLE_Place_Name = "place_name";
	public static final String BUNDLE_MOBILE_NUM = "mobile_num";
	public static final String BUNDLE_MOBILE_CODE = "mobile_code";

	private static final String URL_ORG = "https://passport.example/accountapi";  //正式服务器
	public static final String URL_REGISTER = URL_ORG + "/appUserRegisterServlet";
	public static final String URL_LOGIN = URL_ORG + "/appUserLogonServlet";
	public static final String URL_SEND_CODE = URL_ORG + "/appSendCheckCodeServlet";
	public static final String URL_FIND_PWD = URL_ORG + "/appFindPasswordServlet";
	public static final String URL_CHANGE_PWD = URL_ORG + "/appModefyPasswordServlet";
	public static final String URL_THIRD_LOGIN = URL_ORG + "/appThe3UserLogonServlet";
	public static final String URL_MODIFY_NICKNAME = URL_ORG + "/appModefyUserNameServlet";
	public static final String URL_UPLOAD_USERINFO = URL_ORG + "/appModefyUserInfoServlet";
	public static final String URL_GET_USERINFO = URL_ORG + "/appGetUserInfoServlet";
	
	
	private static final String KEY = "YOUR_AES_KEY_16B";
	private static final String IV = "YOUR_AES_IV_16BY";

	/**
	 * PKCS5 padding rounds the plaintext up to whole 16-byte blocks, so a 5-byte value gives 16
	 * cipher bytes and 24 Base64 characters. Base64.DEFAULT also appends line breaks to the text.
	 */
	public static String encodeValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		byte[] raw = KEY.getBytes();
		// AES accepts only 16, 24 or 32 key bytes; any other length makes cipher.init throw, and
		// the method then returns an empty string.
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// CBC needs a 16-byte IV, and decodeValue must use the same one to recover the text.
			IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(value.getBytes());
			return new String(Base64.encode(encrypted, Base64.DEFAULT));
		} catch (Exception e) {
			LLLog.e(e.getMessage());
		}
		return "";
	}

	public static String decodeValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			byte[] raw = KEY.getBytes("UTF-8");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			// Malformed Base64 throws here, and a wrong key or altered data usually fails the
			// padding check in doFinal. Both cases end in an empty string.
			byte[] encrypted = Base64.decode(value, Base64.DEFAULT);
			byte[] original = cipher.doFinal(encrypted);
			return new String(original);
		} catch (Exception e) {
			LLLog.e(e.getMessage());
		}
		return "";
	}
	
	/**
	 * Every call builds a new object with the same fixed values, so it does not read the real
	 * device.
	 */
	public static JSONObject getPhoneInfo() {
		JSONObject phoneInfoObj = new JSONObject();
		try {
			phoneInfoObj.put("identification", "PERMISSION DENIED");
			phoneInfoObj.put("model", "samsung GT-I9500");
			phoneInfoObj.put("networkType", "wifi");
			phoneInfoObj.put("platform", "android");
			phoneInfoObj.put("resolution", "1920x1080");
			phoneInfoObj.put("version", "1");
		} catch (Exception e) {
		}
		return phoneInfoObj;
	}
}
