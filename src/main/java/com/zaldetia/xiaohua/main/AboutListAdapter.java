/*
 * Feeds LiveRoomData rows into a ListView, inflating item_about_list only when no recycled row is
 * offered and caching its child views in a ViewHolder kept in the row's tag. Each bind fills
 * picture, age, title, nickname, avatar, like count and viewer count, and wires listeners that
 * capture the bound LiveRoomData. Touch listeners on the picture and the like count write the
 * ACTION_DOWN screen position into adapter-wide fields. The shared ClickImageListener that runs on
 * the following click reads them to place a floating praise image, then raises the row's like
 * count. The overflow button opens a popup whose dislike entry removes the item from mData and
 * refreshes the list.
 */
package com.zaldetia.xiaohua.main;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.MorePopupWindow;
import com.zaldetia.lib.view.ShowUtil;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.UserData;
import com.zaldetia.xiaohua.liveRoom.LiveRoomActivity;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;
import com.zaldetia.xiaohua.setting.ReportActivity;

import java.util.ArrayList;

public class AboutListAdapter extends BaseAdapter {

    /**
     * Held by reference, so the dislike action's removal changes the same list the caller passed
     * in or set.
     */
    ArrayList<LiveRoomData> mData;

    HomeActivity mActivity;

    /**
     * Screen position of the last ACTION_DOWN on any row's picture or like count; shared by all
     * rows and read by ClickImageListener as the praise image's start point.
     */
    private float mClickPosX = 0.0f;

    private float mClickPosY = 0.0f;

    private int mPraiseIndex = 1;

    public AboutListAdapter(HomeActivity activity, ArrayList<LiveRoomData> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(ArrayList<LiveRoomData> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or an out-of-range position; getView dereferences the
        // result, so it relies on being asked only for positions below getCount.
        return (mData != null && position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift once a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // Runs only for a fresh row; recycled rows reuse the holder from the tag, so every
            // view below must be reset on each bind.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_about_list, null);
            holder = new ViewHolder();
            holder.imageViewLayout = (RelativeLayout) convertView.findViewById(R.id.imageview_layout);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageview);
            holder.leftTimeTv = (TextView) convertView.findViewById(R.id.left_time_tv);
            holder.mainBottomLayout = (RelativeLayout) convertView.findViewById(R.id.main_bottom_layout);
            holder.bottomUsernameTv = (TextView) convertView.findViewById(R.id.bottom_username_tv);
            holder.topLeftLayout = (RelativeLayout) convertView.findViewById(R.id.top_left_layout);
            holder.leftPeopleNumTv = (TextView) convertView.findViewById(R.id.left_peoplenum_tv);
            holder.bottomParsisesTv = (TextView) convertView.findViewById(R.id.bottom_parsises_tv);
            holder.leftShareIv = (ImageView) convertView.findViewById(R.id.left_share_iv);
            holder.bottomTitleTv = (TextView) convertView.findViewById(R.id.bottom_title_tv);
            holder.bottomHeadIv = (SimpleDraweeView) convertView.findViewById(R.id.bottom_head_iv);
            holder.moreImage = (ImageView) convertView.findViewById(R.id.operations);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LiveRoomData data = (LiveRoomData) getItem(position);
        // createTime must be non-null here or the bind throws.
        holder.leftTimeTv.setText(LLDateUtils.getDateString(mActivity, data.createTime.getTime()));

        // An empty roomPicUrl clears the recycled image, so the previous row's picture does not
        // stay visible.
        if (!TextUtils.isEmpty(data.roomPicUrl)) {
            Uri uri = Uri.parse(data.roomPicUrl);
            holder.imageView.setImageURI(uri);
        } else {
            holder.imageView.setImageURI(null);
        }

        // A new listener per bind, bound to this row's like-count view so the count it updates is
        // in the same row; the item to update comes from the clicked view's tag.
        final ClickImageListener clickImageListener = new ClickImageListener(holder.bottomParsisesTv);
        holder.imageView.setOnClickListener(clickImageListener);
        // ClickImageListener reads the LiveRoomData from this tag; without it a tap on the picture
        // would animate but count no like.
        holder.imageView.setTag(data);

        holder.moreImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The popup and its content are built anew on each tap, so its listeners close
                // over this row's data.
                View popContentView = LayoutInflater.from(mActivity).inflate(R.layout.main_pop_more_window, null);
                View collectView = popContentView.findViewById(R.id.pop_collect_layout);
                final Drawable dr = mActivity.getResources().getDrawable(R.drawable.bg_pop);

                final MorePopupWindow mPopWindow = new MorePopupWindow(mActivity, popContentView, v, dr, null);

                collectView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);

                    }
                });

                View dislikeView = popContentView.findViewById(R.id.pop_dislike_layout);
                dislikeView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);
                        // Removes by the captured object, not by position, then refreshes before
                        // showing the tip.
                        mData.remove(data);
                        notifyDataSetChanged();
                        mActivity.showToast(R.string.dislike_tip);
                    }
                });

                View reportView = popContentView.findViewById(R.id.pop_report_layout);
                reportView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);
                        // The report count is raised locally before handReportClick runs and
                        // ReportActivity opens for this room.
                        data.reportNum++;
                        data.handReportClick();
                        ReportActivity.startActivity(mActivity, data.roomId);
                    }
                });

                ShowUtil.showPopupWindowAsDropDown(mPopWindow, v, 0, 0);
            }
        });

        holder.imageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click listener still fires
                // and reads the position stored here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mClickPosX = event.getRawX();
                    mClickPosY = event.getRawY();
                }
                return false;
            }
        });

        // Avatar order: the row's own URL, then the signed-in member's head URL when the row's
        // userId is theirs, then a placeholder picked from the userId.
        if (!TextUtils.isEmpty(data.userAvatar)) {
            Uri uri = Uri.parse(data.userAvatar);
            holder.bottomHeadIv.setImageURI(uri);
        } else if (!TextUtils.isEmpty(data.userId) && data.userId.equals(BaseApplication.getApp().getMemberId())
                && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())) {
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            holder.bottomHeadIv.setImageURI(uri);
        } else {
            int avatarIndex = 0;
            String userId = data.userId;
            if (!TextUtils.isEmpty(userId)) {
                // Index is the last userId character as a digit modulo 6, range 0 to 5: "1027"
                // gives 7 % 6 = 1; a non-digit last character throws, is caught and leaves 0, as
                // does an empty userId.
                char lastChar = userId.charAt(userId.length() - 1);
                try {
                    avatarIndex = Integer.parseInt("" + lastChar) % 6;
                } catch (Exception e) {
                    /* silence */
                }
            }
            // Clearing the URI stops a recycled row's loaded image from hiding the placeholder.
            holder.bottomHeadIv.setImageURI(null);
            holder.bottomHeadIv.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(avatarIndex));
        }

        holder.bottomHeadIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        holder.bottomTitleTv.setText(data.roomName);
        holder.bottomUsernameTv.setText(data.nickName);

        holder.bottomUsernameTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        holder.bottomParsisesTv.setText(String.valueOf(data.loveNum));
        // Tagged so ClickImageListener finds the data when the count itself is tapped.
        holder.bottomParsisesTv.setTag(data);

        holder.leftPeopleNumTv.setText(String.valueOf(data.roomPeople));
        holder.leftPeopleNumTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole LiveRoomData is kept in the application before the live room opens
                // with its individual fields.
                BaseApplication.getApp().setLiveRoomData(data);

                LiveRoomActivity.startActivity(mActivity, data.roomId, data.roomPicUrl, data.userId, data.nickName,
                        data.userAvatar, data.createTime, data.loveNum);
            }
        });

        holder.bottomParsisesTv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mClickPosX = event.getRawX();
                    // Starts the praise image 100 pixels above the touch point, e.g. rawY 900
                    // gives topMargin 800.
                    mClickPosY = event.getRawY() - 100;
                }
                return false;
            }
        });
        // Same listener instance as the picture, so both update this row's count.
        holder.bottomParsisesTv.setOnClickListener(clickImageListener);
        return convertView;
    }

    /**
     * Caches the child views found on inflation so later binds skip findViewById.
     */
    private class ViewHolder {
        public RelativeLayout topLeftLayout;

        public TextView leftPeopleNumTv;

        public TextView leftTimeTv;

        public ImageView leftShareIv;

        public RelativeLayout mainBottomLayout;

        public TextView bottomParsisesTv;

        public ImageView moreImage;

        public TextView bottomTitleTv;

        public TextView bottomUsernameTv;

        public SimpleDraweeView bottomHeadIv;

        public RelativeLayout imageViewLayout;

        public SimpleDraweeView imageView;
    }

    /**
     * On each click adds a 100-pixel image to the activity's root view at the stored touch
     * position, slides it up over 1.5 seconds, removes it, and counts a like for the tagged data.
     */
    private class ClickImageListener implements OnClickListener {
        private TextView mPraiseTv;

        public ClickImageListener(TextView v) {
            this.mPraiseTv = v;
        }

        @Override
        public void onClick(View v) {
            // A new view per click, so quick repeated taps each get their own animation.
            final ImageView praiseImage = new ImageView(mActivity);

            // The Y delta is 120 minus the start Y, so the image ends with its top 120 pixels
            // down: a start of 800 moves by -680.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0
                    - (int) mClickPosY + 100 + 20);
            translateAnimation.setDuration(1500);
            translateAnimation.setInterpolator(new LinearInterpolator());

            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the view here keeps finished praise images from piling up in the
                    // root view.
                    mActivity.getRootView().removeView(praiseImage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            LayoutParams params = new LayoutParams(100, 100);
            params.leftMargin = (int) mClickPosX;
            params.topMargin = (int) mClickPosY;

            praiseImage.setBackgroundResource(LLUtilHelper.getPraiseImage());
            mActivity.getRootView().addView(praiseImage, params);
            praiseImage.startAnimation(translateAnimation);
            // With no tag the animation still plays but no count changes.
            LiveRoomData data = (LiveRoomData) v.getTag();
            if (data != null) {
                // The like is raised locally, reported through handLikeClick, credited to the
                // row's userId in UserData, then shown in this row's text view.
                data.loveNum++;
                data.handLikeClick();
                UserData.increasePraise(data.userId);
                mPraiseTv.setText(String.valueOf(data.loveNum));
            }
        }
    }
}
