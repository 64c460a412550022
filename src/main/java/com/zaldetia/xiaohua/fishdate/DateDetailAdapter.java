/*
 * Binds a list of CommentData rows into recycled item_comment views for the date detail screen.
 * getView inflates a row only when no recycled view is given and caches that row's widgets in a
 * ViewHolder stored as the view's tag. On every bind it rewrites the avatar, name, content, time,
 * comment count and up to four nested replies. Tapping the row, its comment button or its
 * show-more link opens CommentDetailActivity for that row's CommentData, using the owning
 * DateFishDetailActivity. Data arrives through setData as a list held by reference.
 */
package com.zaldetia.xiaohua.fishdate;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.DrawableCenterTextView;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.fishcircle.CommentData;
import com.zaldetia.xiaohua.fishcircle.CommentDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DateDetailAdapter extends BaseAdapter{

	/**
	 * Starts as an empty list, so getCount is 0 before setData is called; it may later be set to
	 * null, which getCount and getItem treat as empty.
	 */
	private List<CommentData> mData;
	private DateFishDetailActivity mActivity;
	public DateDetailAdapter(DateFishDetailActivity activity){
		mActivity = activity;
		mData = new ArrayList<CommentData>();
	}

	/**
	 * Stores the caller's list itself, not a copy, and triggers no redraw; rows change only when
	 * the list view rebinds, for example after notifyDataSetChanged.
	 */
	public void setData(List<CommentData> data){
		mData = data;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and a null list yield null instead of throwing.
		if(mData == null || position < 0 || position >= mData.size()){
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not follow its item when the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view is inflated and searched with findViewById; a recycled view brings its
		// ViewHolder back through the tag set below.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			// With a null parent, the layout_ attributes on item_comment's root are not applied,
			// so the list supplies default layout params.
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.userAvatar = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name);
			holder.publishTime = (TextView) convertView.findViewById(R.id.publish_date);
			holder.postContent = (TextView) convertView.findViewById(R.id.post_content);
			holder.commentBtn = (DrawableCenterTextView) convertView.findViewById(R.id.comment_btn);
			holder.diggBtn = (DrawableCenterTextView) convertView.findViewById(R.id.digg_btn);

			// The four reply slots are added in order 1 to 4, so index i of inCommentViewList
			// matches reply i of data.data.
			InCommentViewHolder inHolder1 = new InCommentViewHolder();
			inHolder1.inCommentLL = (LinearLayout) convertView.findViewById(R.id.ll_comment_1);
			inHolder1.inCommentHost = (TextView) convertView.findViewById(R.id.comment_host_1);
			inHolder1.inCommentContent = (TextView) convertView.findViewById(R.id.comment_content_1);
			holder.inCommentViewList.add(inHolder1);

			InCommentViewHolder inHolder2 = new InCommentViewHolder();
			inHolder2.inCommentLL = (LinearLayout) convertView.findViewById(R.id.ll_comment_2);
			inHolder2.inCommentHost = (TextView) convertView.findViewById(R.id.comment_host_2);
			inHolder2.inCommentContent = (TextView) convertView.findViewById(R.id.comment_content_2);
			holder.inCommentViewList.add(inHolder2);

			InCommentViewHolder inHolder3 = new InCommentViewHolder();
			inHolder3.inCommentLL = (LinearLayout) convertView.findViewById(R.id.ll_comment_3);
			inHolder3.inCommentHost = (TextView) convertView.findViewById(R.id.comment_host_3);
			inHolder3.inCommentContent = (TextView) convertView.findViewById(R.id.comment_content_3);
			holder.inCommentViewList.add(inHolder3);

			InCommentViewHolder inHolder4 = new InCommentViewHolder();
			inHolder4.inCommentLL = (LinearLayout) convertView.findViewById(R.id.ll_comment_4);
			inHolder4.inCommentHost = (TextView) convertView.findViewById(R.id.comment_host_4);
			inHolder4.inCommentContent = (TextView) convertView.findViewById(R.id.comment_content_4);
			holder.inCommentViewList.add(inHolder4);
			holder.showMore = (TextView) convertView.findViewById(R.id.show_more);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentData data = (CommentData) getItem(position);
		// Avatar order: the row's own avatar URL first, then the logged-in user's head URL when
		// the row's member_id is that user's, otherwise a placeholder chosen from member_id.
		if(!TextUtils.isEmpty(data.avatar)){
			Uri uri = Uri.parse(data.avatar);
			holder.userAvatar.setImageURI(uri);
		}else if (!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())){
			Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
			holder.userAvatar.setImageURI(uri);
		} else if (!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())){
			Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
			holder.userAvatar.setImageURI(uri);
		}else{
			int currentNum = 0;
			String userId = data.member_id;
			// 根据用户id的尾数选出一个默认头像，以保证每个用户看到的默认的头像都是一样的
			if (!TextUtils.isEmpty(userId)) {
				// Example: id "1237" ends in 7, giving 7 % 6 = 1; an id ending in a letter fails
				// to parse, and currentNum stays 0.
				char num = userId.charAt(userId.length() - 1);
				try {
					int intNum = Integer.parseInt(num + "");
					currentNum = intNum % 6;
				} catch (Exception e) {
				}
			}
			// Clearing the URI matters because this view may be recycled from a row that showed a
			// real image, which would otherwise cover the placeholder.
			holder.userAvatar.setImageURI(null);
			holder.userAvatar.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(currentNum));
		}
		holder.userAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		holder.userNameTv.setText(data.member_truename);
		if(TextUtils.isEmpty(data.content)){
			holder.postContent.setVisibility(View.GONE);
		}else{
			holder.postContent.setText(data.content);
			holder.postContent.setVisibility(View.VISIBLE);
		}
		// add_time is multiplied by a long literal, so the product is computed as a long and
		// cannot overflow int range before formatting.
		holder.publishTime.setText(LLDateUtils.getDateString(mActivity, data.add_time * 1000L));
		LLLog.e("fdskjflsadsa"+data.add_time);

		holder.diggBtn.setVisibility(View.GONE);

		holder.commentBtn.setText(String.valueOf(data.comment_num));

		// Listeners are reset on every bind because the view is reused; each one captures this
		// row's final data, so a tap opens the item currently shown.
		holder.commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentDetailActivity.startActivityForResult(mActivity, data, true);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentDetailActivity.startActivityForResult(mActivity, data, true);
			}
		});

		// Fills at most four slots; slots past the reply count keep text from an earlier row, but
		// they are hidden below.
		for (int i = 0; i < data.data.size() && i < 4; i++) {
			holder.inCommentViewList.get(i).inCommentHost.setText(data.data.get(i).member_truename + ":");
			holder.inCommentViewList.get(i).inCommentContent.setText(data.data.get(i).content);
		}
		// Example: 2 replies show slots 0 and 1 and hide slots 2 and 3 and the show-more link; 4
		// or more replies show all four slots plus show-more, so exactly 4 replies also show the
		// link.
		if (data.data.size() < 4) {
			for (int i = 0; i < 4; i++) {
				if (i < data.data.size()) {
					holder.inCommentViewList.get(i).inCommentLL.setVisibility(View.VISIBLE);
				} else {
					holder.inCommentViewList.get(i).inCommentLL.setVisibility(View.GONE);
				}
			}
			holder.showMore.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < 4; i++) {
				holder.inCommentViewList.get(i).inCommentLL.setVisibility(View.VISIBLE);
			}
			holder.showMore.setVisibility(View.VISIBLE);
		}
		holder.showMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentDetailActivity.startActivityForResult(mActivity,data, true);
			}
		});


		return convertView;
	}


	private class ViewHolder{
		SimpleDraweeView userAvatar;
		TextView userNameTv;
		TextView publishTime;
		TextView postContent;
		DrawableCenterTextView commentBtn;
		DrawableCenterTextView diggBtn;
		ArrayList<InCommentViewHolder> inCommentViewList = new ArrayList<InCommentViewHolder>();

		TextView showMore;

	}
	private class InCommentViewHolder{
		LinearLayout inCommentLL;
		TextView inCommentHost;
		TextView inCommentContent;
	}

}
