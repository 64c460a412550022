/*
 * Sets up process-wide services once, when the application starts. It registers a WeChat API
 * handle, initialises AVOSCloud and the Baidu map SDK, and keeps the system vibrator service for
 * other code to use.
 */
package com.zaldetia.xiaohua;

import android.app.Service;
import android.os.Vibrator;

import com.avos.avoscloud.AVOSCloud;
import com.baidu.mapapi.SDKInitializer;
import com.zaldetia.base.BaseApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class XhApp extends BaseApplication {

	/**
	 * Static so any class can reach it without the Application instance, and null until onCreate
	 * runs.
	 */
	public static IWXAPI api;
	public Vibrator mVibrator;

	@Override
	public void onCreate() {
		super.onCreate();
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");

		AVOSCloud.initialize(this, "YOUR_AVOSCLOUD_APP_ID", "YOUR_AVOSCLOUD_APP_KEY");
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		
		SDKInitializer.initialize(getApplicationContext());
		
	}
}
