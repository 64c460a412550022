/*
 * Binds a list of SearchPlaceData to eval_list_item rows for a ListView. setData replaces the list
 * reference without calling notifyDataSetChanged, so the caller must trigger the refresh. getView
 * recycles rows through a ViewHolder kept in the view tag and fills each row from getItem. For
 * out-of-range positions getItem yields null, so such rows keep their old content.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.main.FishPlaceHelper;

import java.util.List;

/**
 * 评论列表
 */
public class EvalAdapter extends BaseAdapter {

	public class ViewHolder {
		public SimpleDraweeView userImage;

		public TextView praise;

		public TextView nickName;

		public TextView evalTime;

		public RatingBar totalEval;

		public ImageView dianZan;

		public TextView evalContent;

	}

	private List<SearchPlaceData> mData;

	private Activity mActivity;

	/**
	 * Keeps the caller's list object itself, so later changes to that list appear at the next
	 * refresh; null is allowed and gives zero rows.
	 */
	public void setData(List<SearchPlaceData> mData) {
		this.mData = mData;
	}

	public EvalAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (mData != null && position >= 0 && position < mData.size()) { return mData.get(position); }
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			// Inflating with a null parent means the root layout_* attributes of eval_list_item
			// are not applied.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.eval_list_item, null);
			holder = new ViewHolder();
			holder.userImage = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
			holder.praise = (TextView) convertView.findViewById(R.id.zan);
			holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
			holder.evalTime = (TextView) convertView.findViewById(R.id.eval_time);
			holder.totalEval = (RatingBar) convertView.findViewById(R.id.rb_total_eval);
			holder.dianZan = (ImageView) convertView.findViewById(R.id.dian_zan);
			holder.evalContent = (TextView) convertView.findViewById(R.id.eval_content);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchPlaceData data = (SearchPlaceData) getItem(position);
		if (null != data) {
			// Only the first image is used, and only when its URL text is non-empty.
			if (data.images != null && data.images.size() > 0 && !TextUtils.isEmpty(data.images.get(0).image)) {
				Uri uri = Uri.parse(data.images.get(0).image);

				holder.userImage.setImageURI(uri);
			}
			holder.praise.setText(data.name);
			holder.nickName.setText("10 m");

			holder.evalTime.setText(FishPlaceHelper.getFishPlaceType(data.type));
			// Only the first fish type is shown; when there is none, evalContent keeps whatever
			// text it already had.
			if (data.fish_type != null && data.fish_type.size() > 0)
				holder.evalContent.setText(FishPlaceHelper.getFishType(data.fish_type.get(0).fish_type));
		}
		return convertView;
	}

	private ViewHolder mClickHolder;

}
