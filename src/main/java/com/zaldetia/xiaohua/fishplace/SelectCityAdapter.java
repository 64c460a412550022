package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zaldetia.base.BaseApplication;

/**
 * The cities of one province, as SelectShiAdapter lists them; a tap makes the city the place list's
 * selected city and returns it with its province.
 */
public class SelectCityAdapter extends SelectShiAdapter {

	public SelectCityAdapter(Activity activity, int item) {
		super(activity, item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The listener is set on every bind, replacing the parent's, so a recycled row returns its
		// current city.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String city = mData.get(position);
				// The city is stored app-wide before it is returned to the caller.
				BaseApplication.getApp().setSelectCity(city);
				Intent intent = new Intent();
				intent.putExtra(CitySelectActivity.BUNDLE_CITY_SELECT, city);
				intent.putExtra(ProvinceSelectActivity.KEY_SHENG_FEN, mProvince);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		});
		return view;
	}
}
