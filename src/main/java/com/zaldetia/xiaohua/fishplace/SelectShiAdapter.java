/*
 * Lists the city names of one province from AddressInfo and turns a row tap into the picking
 * screen's result. The constructor copies that province's cities into mData. A tapped row puts the
 * city name, its index, the province name and the province index into an intent, sets it with
 * RESULT_OK and finishes the activity.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.data.AddressInfo;

import java.util.ArrayList;

public class SelectShiAdapter extends BaseAdapter {

	protected Activity mActivity;
	protected ArrayList<String> mData;
	private ViewHolder mClickHolder;
	private String mCity;
	protected String mProvince;
	private int mItem;
	/**
	 * The item index picks both the province name and its city list, so it must be a valid
	 * position in provinceArray and in allCity.
	 */
	public SelectShiAdapter(Activity activity,int item) {
		mItem=item;
		mActivity = activity;
		mData = new ArrayList<String>();
		AddressInfo mAddressInfo=new AddressInfo();
		mProvince=mAddressInfo.provinceArray.get(mItem);
		LLLog.e("mProvince"+mAddressInfo.provinceArray.get(mItem));
		for(int i=0;i<mAddressInfo.allCity.get(item).size();i++){
			mData.add(mAddressInfo.allCity.get(item).get(i));
		}
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public ArrayList<String> getItem(int position) {
		if (mData != null && (position >= 0) && (position < mData.size())) {
			mData.get(position);
		}
		return null;
	}

	public String getReason() {
		return mClickHolder != null ? mClickHolder.content.getText().toString() : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_report, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(mData.get(position));
		// The listener is set again on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCity = mData.get(position);
				Intent intent=new Intent();
				intent.putExtra(SelectShiActivity.BUNDLE_CITY, mCity);
				// For example, tapping the third row sends key_id 2 along with that city's name.
				intent.putExtra(SelectShiActivity.KEY_ID, position);
				intent.putExtra(SelectShiActivity.BUNDLE_SHENG, mProvince);
				intent.putExtra(SelectShiActivity.KEY_SHENG_ID, mItem);
				// The extras are read by whoever started the screen with
				// REQUEST_CODE_CITY.
				mActivity.setResult(Activity.RESULT_OK,intent);//用于返回数据
				LLLog.e("mCity"+mCity+"mProvince"+mProvince);
				mActivity.finish();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView content;
		public View rootView;
	}
}
