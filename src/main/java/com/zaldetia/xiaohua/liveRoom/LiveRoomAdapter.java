/*
 * Binds each loaded post to a recycled list row: avatar, floor number, author, text, time and up
 * to three images. The activity passes its post list in through setData, which keeps that list
 * rather than copying it, and calls notifyDataSetChanged afterwards. Views are looked up once per
 * inflated row and cached in a ViewHolder stored in the row's tag.
 */
package com.zaldetia.xiaohua.liveRoom;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.ActionAnimView;
import com.zaldetia.lib.view.DrawableCenterTextView;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.postLive.PostData;

import java.util.ArrayList;

public class LiveRoomAdapter extends BaseAdapter {
	ArrayList<PostData> mData;
	LiveRoomActivity mActivity;
		
	public LiveRoomAdapter(LiveRoomActivity activity) {
		mActivity = activity;
		mData = new ArrayList<PostData>();
	}

	/**
	 * Stores the caller's list as it is; a null list makes getCount return 0.
	 */
	public void setData(ArrayList<PostData> data) {
		mData = data;
	}
	
	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, or no list at all, give null.
		return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up only when there is nothing to recycle; a
		// recycled row reuses the ViewHolder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_thread_normal, null);
			viewHolder = new ViewHolder();
			viewHolder.floorNum = (TextView) convertView.findViewById(R.id.floor_num);
			viewHolder.userAvatar = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
			viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.userRoleTv = (TextView) convertView.findViewById(R.id.user_role);
			viewHolder.publishTime = (TextView) convertView.findViewById(R.id.publish_date);
			viewHolder.postContent = (TextView) convertView.findViewById(R.id.post_content);
			viewHolder.sharedBtn = (DrawableCenterTextView) convertView.findViewById(R.id.repost_btn);
			viewHolder.commentBtn = (DrawableCenterTextView) convertView.findViewById(R.id.comment_btn);
			viewHolder.diggBtn = (ActionAnimView) convertView.findViewById(R.id.digg_anim);
			viewHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.post_iamge_container);
			viewHolder.image1 = (SimpleDraweeView) convertView.findViewById(R.id.image1);
			viewHolder.image2 = (SimpleDraweeView) convertView.findViewById(R.id.image2);
			viewHolder.image3 = (SimpleDraweeView) convertView.findViewById(R.id.image3);
			// The order of imageList decides which slot each image fills, so image1 is slot 0.
			viewHolder.imageList.add(viewHolder.image1);
			viewHolder.imageList.add(viewHolder.image2);
			viewHolder.imageList.add(viewHolder.image3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
        PostData data = (PostData) getItem(position);
        // Rows are reused, so every branch sets the avatar again rather than relying on what the
        // view held before.
        if (!TextUtils.isEmpty(data.userAvatar)) {
            Uri uri = Uri.parse(data.userAvatar);
            viewHolder.userAvatar.setImageURI(uri);
        } else {
            String userId = data.uid;
            int avatarIndex = 0;
            if (!TextUtils.isEmpty(userId)) {
                // The fallback avatar comes from the last character of uid: uid "u37" gives 7 % 6
                // = 1, while a non-digit ending such as "ab" fails to parse and gives 0, and an
                // empty uid also gives 0.
                char lastChar = userId.charAt(userId.length() - 1);
                try {
                    avatarIndex = Integer.parseInt("" + lastChar) % 6;
                } catch (Exception e) {
                    avatarIndex = 0;
                }
            }
            // Clearing the URI drops any avatar left over from the row's previous post, so the
            // placeholder shows.
            viewHolder.userAvatar.setImageURI(null);
            viewHolder.userAvatar.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(avatarIndex));
        }
		// Floor numbers are one-based, so position 0 shows as floor 1.
		viewHolder.floorNum.setText(mActivity.getString(R.string.floor_num_tip, position + 1));
		viewHolder.userNameTv.setText(data.userName);
		// Empty content hides the text view, and the view is made visible again when a later post
		// has text.
		if (TextUtils.isEmpty(data.content)) {
			viewHolder.postContent.setVisibility(View.GONE);
		} else {
			viewHolder.postContent.setText(data.content);
			viewHolder.postContent.setVisibility(View.VISIBLE);
		}

		// createTime is dereferenced, so every post must carry one.
		viewHolder.publishTime.setText(LLDateUtils.getDateString(mActivity, data.createTime.getTime()));

		// count is the number of slots filled so far, which is also the index of the next slot to
		// fill.
		int count = 0;
		if (data.imageUrlList != null && data.imageUrlList.size() > 0) {
			// Empty URLs are skipped without using a slot, so ["", "a", "b"] fills slots 0 and 1
			// and leaves slot 2 hidden.
			for (int i = 0; i < data.imageUrlList.size(); i ++) {
				String imageUrl = data.imageUrlList.get(i);
				if (!TextUtils.isEmpty(imageUrl)) {
                    Uri uri = Uri.parse(imageUrl);
					viewHolder.imageList.get(count).setImageURI(uri);
	            	viewHolder.imageList.get(count++).setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The whole container is hidden when no image was shown, so a text-only row takes no image
		// space.
		if (count == 0) {
        	viewHolder.imageContainer.setVisibility(View.GONE);
        } else {
        	viewHolder.imageContainer.setVisibility(View.VISIBLE);
        }
		
        // Hides slots left visible by a recycled row that had more images.
        for(int i = count; i < LiveRoomActivity.MAX_IMAGE_COUNT; i ++) {
        	viewHolder.imageList.get(i).setVisibility(View.GONE);
        }
		return convertView;
	}

	private class ViewHolder {
		TextView floorNum;
        SimpleDraweeView userAvatar;
		TextView userNameTv;
		TextView userRoleTv;
		TextView publishTime;
		TextView postContent;
		DrawableCenterTextView sharedBtn;
		DrawableCenterTextView commentBtn;
		ActionAnimView diggBtn;
		LinearLayout imageContainer;
		SimpleDraweeView image1;
		SimpleDraweeView image2;
		SimpleDraweeView image3;
		ArrayList<SimpleDraweeView> imageList = new ArrayList<SimpleDraweeView>();
	}
}
