/*
 * Displays the activity_apply_fishing layout when created and adds no other behaviour, input
 * handling or result.
 */
package com.zaldetia.xiaohua.fishing;

import android.os.Bundle;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.xiaohua.R;

/**
 * 申请钓鱼界面
 */

public class ApplyFishingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_fishing);
	}

}
