/*
 * Shows the activity_pick_position layout on creation, and reads no intent extras and sets no
 * result.
 */
package com.zaldetia.xiaohua.fishdate;

import android.app.Activity;
import android.os.Bundle;

import com.zaldetia.xiaohua.R;

public class PickPositionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_position);
	}

}
