/*
 * Builds the header view placed above the post list and fills it from a LiveRoomData: cover
 * picture, creation time, host avatar, room name, nickname and like count. The constructor
 * inflates the layout and looks up each view once. refreshHeaderView can then be called again with
 * new data, and getView hands the root view to the list.
 */
package com.zaldetia.xiaohua.liveRoom;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

public class LiveRoomHeader {
	private LiveRoomActivity mActivity;
	private View mParent;
	private RelativeLayout mImageViewLayout;
    private SimpleDraweeView mImageView;
	private TextView mLeftTimeTv;
	private RelativeLayout mMainBottomLayout;
	private TextView mBottomUsernameTv;
	private RelativeLayout mTopLeftLayout;
	private TextView mBottomParsisesTv;
	private ImageView mLeftShareIv;
	private TextView mBottomTitleTv;
    private SimpleDraweeView mBottomHeadIv;
	private LiveRoomData mLiveRoomData;

	
	public LiveRoomHeader(LiveRoomActivity activity) {
		mActivity = activity;
		// Inflated without a parent so the list can attach it as a header view.
		mParent = LayoutInflater.from(mActivity).inflate(R.layout.live_room_header, null);
		mImageViewLayout = (RelativeLayout) mParent.findViewById(R.id.imageview_layout);
		mImageView = (SimpleDraweeView) mParent.findViewById(R.id.imageview);
		mLeftTimeTv = (TextView) mParent.findViewById(R.id.left_time_tv);
		mMainBottomLayout = (RelativeLayout) mParent.findViewById(R.id.main_bottom_layout);
		mBottomUsernameTv = (TextView) mParent.findViewById(R.id.bottom_username_tv);
		mTopLeftLayout = (RelativeLayout) mParent.findViewById(R.id.top_left_layout);
		mBottomParsisesTv = (TextView) mParent.findViewById(R.id.bottom_parsises_tv);
		mLeftShareIv = (ImageView) mParent.findViewById(R.id.left_share_iv);
		mBottomTitleTv = (TextView) mParent.findViewById(R.id.bottom_title_tv);
		mBottomHeadIv = (SimpleDraweeView) mParent.findViewById(R.id.bottom_head_iv);
	}

	public void refreshHeaderView(LiveRoomData roomData) {
		mLiveRoomData = roomData;
		// createTime must be non-null, because it is always formatted.
		mLeftTimeTv.setText(LLDateUtils.getDateString(mActivity, roomData.createTime.getTime()));
		// With no cover URL, the image view keeps whatever it showed before.
		if (!TextUtils.isEmpty(roomData.roomPicUrl)) {
            Uri uri = Uri.parse(roomData.roomPicUrl);
            mImageView.setImageURI(uri);
		}
        if (!TextUtils.isEmpty(roomData.userAvatar)) {
            Uri uri = Uri.parse(roomData.userAvatar);
            mBottomHeadIv.setImageURI(uri);
        } else {
            // Uses the same fallback as the post rows: if the last character of userId is a digit,
            // that digit modulo 6 picks the placeholder, so "x8" gives 2, and an empty or
            // non-digit id gives 0.
            String userId = roomData.userId;
            int avatarIndex = 0;
            if (!TextUtils.isEmpty(userId)) {
                char lastChar = userId.charAt(userId.length() - 1);
                try {
                    avatarIndex = Integer.parseInt("" + lastChar) % 6;
                } catch (Exception e) {
                    avatarIndex = 0;
                }
            }
            mBottomHeadIv.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(avatarIndex));
        }
		mBottomTitleTv.setText(roomData.roomName);
		mBottomUsernameTv.setText(roomData.nickName);
		// loveNum is turned into text because setText with a bare int would treat it as a string
		// resource id.
		mBottomParsisesTv.setText(String.valueOf(roomData.loveNum));
	}
	
	
	public View getView() {
		return mParent;
	}

}
