/*
 * Binds a list of LiveRoomData rooms to list rows showing the cover, the room's age, title, host
 * name and avatar, viewer count and like count. Touch listeners on the cover and on the like count
 * record where a finger went down. ClickImageListener then floats a like icon up from that point
 * in the host's root_main layout and raises the room's like count. A more button opens a popup to
 * collect, dislike (which drops the room from the list) or report. The data list is held by
 * reference, so removals made here change the list the caller passed in.
 */
package com.zaldetia.xiaohua.main;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.base.BaseFragmentActivity;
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

public class MainLiveAdapter extends BaseAdapter {

    BaseFragmentActivity mActivity;
    ArrayList<LiveRoomData> mData;

    /**
     * Raw screen coordinates of the last ACTION_DOWN on a cover or like count, which
     * ClickImageListener reads to place and animate the like icon. They are shared by all rows, so
     * the most recent touch wins.
     */
    private float mClickPosX = 0;
    private float mClickPosY = 0;
    private int mPraiseIndex = 1;

    public MainLiveAdapter(BaseFragmentActivity activity, ArrayList<LiveRoomData> data) {
        mActivity = activity;
        mData = data;
    }

    /**
     * Replaces only the list reference; callers need to call notifyDataSetChanged afterwards, as
     * MainLiveFragment does.
     */
    public void setData(ArrayList<LiveRoomData> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is missing or the position is out of
        // range.
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflates a new row and caches its child views in a ViewHolder tag on first use. Recycled
        // rows reuse that holder, so every image, text and listener below is set again on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_live_nomal, null);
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
        // createTime is turned into milliseconds and formatted by LLDateUtils.
        holder.leftTimeTv.setText(LLDateUtils.getDateString(mActivity, data.createTime.getTime()));

        if (!TextUtils.isEmpty(data.roomPicUrl)) {
            Uri uri = Uri.parse(data.roomPicUrl);
            holder.imageView.setImageURI(uri);
        } else {
            // Clears the cover on a recycled row that last showed another room.
            holder.imageView.setImageURI(null);
        }
        // Each bind makes one listener, tied to this row's like-count view, and shares it between
        // the cover and the like count. Both views carry the room as their tag, and the listener
        // reads that tag back to update the count.
        ClickImageListener clickImageListener = new ClickImageListener(holder.bottomParsisesTv);
        holder.imageView.setOnClickListener(clickImageListener);
        holder.imageView.setTag(data);
        holder.moreImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View popContentView = LayoutInflater.from(mActivity).inflate(R.layout.main_pop_more_window, null);
                View collectView = popContentView.findViewById(R.id.pop_collect_layout);
                Drawable dr = mActivity.getResources().getDrawable(R.drawable.bg_pop);
                final MorePopupWindow mPopWindow = new MorePopupWindow(mActivity, popContentView, v, dr, null);
                collectView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);

                    }
                });
                View dislikeView = popContentView.findViewById(R.id.pop_dislike_layout);
                dislikeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);
                        // Dropping the room from mData also drops it from the fragment's list
                        // whenever both refer to the same object; the list is then redrawn without
                        // it.
                        mData.remove(data);
                        notifyDataSetChanged();
                        mActivity.showToast(R.string.dislike_tip);
                    }
                });
                View reportView = popContentView.findViewById(R.id.pop_report_layout);
                reportView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);
                        // Raises the local report count and calls handReportClick before opening
                        // ReportActivity for this room id.
                        data.reportNum++;
                        data.handReportClick();
                        ReportActivity.startActivity(mActivity, data.roomId);

                    }
                });
                // Shows the popup anchored below the more button with no offset.
                ShowUtil.showPopupWindowAsDropDown(mPopWindow, v, 0, 0);
            }
        });

        holder.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is recorded; returning false lets the view go on to deliver the
                // click that starts the like animation.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mClickPosX = event.getRawX();
                    mClickPosY = event.getRawY();
                }
                return false;
            }
        });

        if (!TextUtils.isEmpty(data.userAvatar)) {
            Uri uri = Uri.parse(data.userAvatar);
            holder.bottomHeadIv.setImageURI(uri);
        } else {
            // Without an avatar URL, one of six placeholders is picked by the last digit of
            // userId: u1237 gives 7 % 6 = 1. A non-digit last character makes parseInt throw and
            // an empty id skips parsing; both cases leave index 0.
            int index = 0;
            String userId = data.userId;
            if (!TextUtils.isEmpty(userId)) {
                char lastChar = userId.charAt(userId.length() - 1);
                try {
                    index = Integer.parseInt("" + lastChar) % 6;
                } catch (Exception e) {

                }
            }
            // Clears any URI left from a recycled row so the chosen placeholder is what shows.
            holder.bottomHeadIv.setImageURI(null);
            holder.bottomHeadIv.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(index));
        }
        holder.bottomHeadIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        holder.bottomTitleTv.setText(data.roomName);
        holder.bottomUsernameTv.setText(data.nickName);
        holder.bottomUsernameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        holder.bottomParsisesTv.setText(String.valueOf(data.loveNum));
        holder.bottomParsisesTv.setTag(data);
        holder.leftPeopleNumTv.setText(String.valueOf(data.roomPeople));
        holder.leftPeopleNumTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The room is stored on the application before LiveRoomActivity starts with its
                // id, picture, host and like data.
                BaseApplication.getApp().setLiveRoomData(data);
                LiveRoomActivity.startActivity(mActivity, data.roomId, data.roomPicUrl, data.userId, data.nickName,
                        data.userAvatar, data.createTime, data.loveNum);
            }
        });

        holder.bottomParsisesTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mClickPosX = event.getRawX();
                    // On the like count, the start point is moved 100 px up from the touch, so the
                    // icon begins above the finger.
                    mClickPosY = event.getRawY() - 100;
                }
                return false;
            }
        });

        holder.bottomParsisesTv.setOnClickListener(clickImageListener);

        return convertView;

    }

    private class ViewHolder {
        public RelativeLayout imageViewLayout;
        public TextView leftTimeTv;
        public RelativeLayout mainBottomLayout;
        public TextView bottomUsernameTv;
        public RelativeLayout topLeftLayout;
        public TextView leftPeopleNumTv;
        public TextView bottomParsisesTv;
        public ImageView leftShareIv;
        public SimpleDraweeView imageView;
        public TextView bottomTitleTv;
        public SimpleDraweeView bottomHeadIv;
        public ImageView moreImage;
    }

    /**
     * Plays the like effect for one row. An icon added at the last recorded touch point floats
     * upward; then the room's like count rises by one, is passed to handLikeClick and
     * UserData.increasePraise, and is shown in the row's count view.
     */
    private class ClickImageListener implements View.OnClickListener {
        private TextView mPraiseTv;

        public ClickImageListener(TextView v) {
            mPraiseTv = v;
        }

        @Override
        public void onClick(View v) {
            final ImageView praiseImage = new ImageView(mActivity);
            // Moves only along Y, from the touch point up to 120 px below the top of the layout:
            // with mClickPosY at 800, the icon travels 680 px up over 1500 ms at constant speed.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0 - (int) mClickPosY + 120);
            translateAnimation.setDuration(1500);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((RelativeLayout) mActivity.findViewById(R.id.root_main)).removeView(praiseImage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Fixed 100×100 px icon placed at the touch point in the host's root_main layout. It
            // is removed when the animation ends.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
            params.leftMargin = (int) mClickPosX;
            params.topMargin = (int) mClickPosY;
            praiseImage.setBackgroundResource(LLUtilHelper.getPraiseImage());
            ((RelativeLayout) mActivity.findViewById(R.id.root_main)).addView(praiseImage, params);
            praiseImage.startAnimation(translateAnimation);
            // The room comes from the clicked view's tag, so a view without a tag still plays the
            // animation but changes no count.
            LiveRoomData data = (LiveRoomData) v.getTag();
            if (data != null) {
                data.loveNum++;
                data.handLikeClick();
                UserData.increasePraise(data.userId);
                mPraiseTv.setText(String.valueOf(data.loveNum));
            }

        }
    }

}
