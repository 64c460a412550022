/*
 * Reuses the parent's province list and per-row tap handling. Instead of opening the city screen,
 * it stores the province through SelectShengActivity.setSheng and returns it with its list index
 * as RESULT_OK.
 */
package com.zaldetia.xiaohua.fishdate;

import android.app.Activity;
import android.content.Intent;

import com.zaldetia.xiaohua.fishplace.SelectProvinceAdapter;

/**
 * The province list of SelectProvinceAdapter; a tap returns the province and its index.
 */
public class SelectShengAdapter extends SelectProvinceAdapter {

	public SelectShengAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected void onPick(int position, String province) {
		SelectShengActivity.setSheng(province);
		Intent intent = new Intent();
		intent.putExtra(SelectShengActivity.KEY_SHENGFEN, province);
		intent.putExtra(SelectShengActivity.KEY_ID, position);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}
}
