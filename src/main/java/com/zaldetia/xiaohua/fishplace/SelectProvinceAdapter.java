/*
 * Lists the provinces of a freshly built AddressInfo, each row inflated from item_report with the
 * name shown in R.id.content. Every row tap goes to onPick, which subclasses override to change
 * what a pick does.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.data.AddressInfo;

import java.util.ArrayList;

/**
 * Lists the provinces of AddressInfo; a tap opens CitySelectActivity with that province's cities.
 */
public class SelectProvinceAdapter extends BaseAdapter {

	protected Activity mActivity;
	/**
	 * Private, so subclasses see province names only through getItem or the argument passed to
	 * onPick.
	 */
	private ArrayList<String> mData = new AddressInfo().provinceArray;

	public SelectProvinceAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_report, null);
		}
		((TextView) convertView.findViewById(R.id.content)).setText(mData.get(position));
		// The listener is rebound on every call because a recycled row still holds the listener
		// for its old position. Without this, a tap would report the wrong province.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPick(position, mData.get(position));
			}
		});
		return convertView;
	}

	/** Called with the tapped province and its index in AddressInfo.provinceArray. */
	protected void onPick(int position, String province) {
		// The list index is passed on as the province's id.
		CitySelectActivity.startActivityForResult(mActivity, province, position);
	}
}
