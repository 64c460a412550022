/*
 * Binds a list of SearchPlaceData to rows of the fish place item layout, with one view holder per
 * row so recycled rows skip the view lookups. Each bind shows the first image and the name, a
 * place type and a fish type mapped through FishPlaceHelper, and a free or charge label taken from
 * the price code.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.main.FishPlaceHelper;

import java.util.List;

public class SearchPlaceAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<SearchPlaceData> mData;
	private ViewHolder mClickHolder;

	public SearchPlaceAdapter(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Keeps the caller's list itself and does not notify, so the caller must call
	 * notifyDataSetChanged; a null list shows zero rows.
	 */
	public void setData(List<SearchPlaceData> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions out of range return null, which getView treats as nothing to bind.
		return mData != null && (position >= 0) && (position < mData.size()) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its child views are cached in its tag; a recycled row gets
		// them back from the tag, so every row passed in must have been made here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fish_place, null);
			holder = new ViewHolder();
			holder.fishPlaceImage = (SimpleDraweeView) convertView.findViewById(R.id.fish_place_image);
			holder.fishPlaceName = (TextView) convertView.findViewById(R.id.fish_place_name);
			holder.fishPlaceDistance = (TextView) convertView.findViewById(R.id.fish_place_distance);
			holder.fishPlaceType = (TextView) convertView.findViewById(R.id.fish_place_type);
			holder.fishPlacePrice=(TextView)convertView.findViewById(R.id.fish_place_price);
			holder.fishType=(TextView)convertView.findViewById(R.id.fish_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchPlaceData mSearchPlaceData = (SearchPlaceData) getItem(position);
		// With no item, the row is returned unchanged and still shows whatever it held before.
		if(mSearchPlaceData!=null){
			// Only the first image is shown; with no usable URL the recycled view is cleared.
			if(mSearchPlaceData.images!=null&&mSearchPlaceData.images.size()>0&&!TextUtils.isEmpty(mSearchPlaceData.images.get(0).image)){
				Uri uri=Uri.parse(mSearchPlaceData.images.get(0).image);
				holder.fishPlaceImage.setImageURI(uri);
			}else{
				holder.fishPlaceImage.setImageURI(null);
			}
			holder.fishPlaceName.setText(mSearchPlaceData.name);
			holder.fishPlaceDistance.setText("10 m");
			holder.fishPlaceType.setText(FishPlaceHelper.getFishPlaceType(mSearchPlaceData.type));
			// Price code 1 is free; the price bands 2 to 5 and 6 are charged.
			if(mSearchPlaceData.price>1){
				holder.fishPlacePrice.setText(R.string.charge);
			}else{
				holder.fishPlacePrice.setText(R.string.free);
			}
			// Only the first fish type is shown; with an empty list the recycled view is cleared.
			if(mSearchPlaceData.fish_type!=null&&mSearchPlaceData.fish_type.size()>0){
				holder.fishType.setText(FishPlaceHelper.getFishType(mSearchPlaceData.fish_type.get(0).fish_type));
			}else{
				holder.fishType.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Holds the six child views, found once per inflated row.
	 */
	public class ViewHolder {
		public SimpleDraweeView fishPlaceImage;
		public TextView fishPlaceName;

		public TextView fishPlaceDistance;
		public TextView fishPlaceType;
		public TextView fishPlacePrice;
		public TextView fishType;
	}
}
