/*
 * Binds LiveRoomData to ListView rows from item_anonymous, a reduced row of picture, title, like
 * count and viewer count with no poster name, time or avatar. Row views are inflated only for
 * fresh rows and their children cached in a ViewHolder stored in the view tag. Each bind resets
 * the picture and texts and attaches listeners that close over the bound item. A touch on the
 * picture or like count records the press position in adapter fields, and the following click,
 * handled by ClickImageListener, floats a praise image from there and raises the item's like
 * count. The overflow button opens a popup offering collect, dislike and report.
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
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.MorePopupWindow;
import com.zaldetia.lib.view.ShowUtil;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.UserData;
import com.zaldetia.xiaohua.liveRoom.LiveRoomActivity;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;
import com.zaldetia.xiaohua.setting.ReportActivity;

import java.util.ArrayList;

public class AnonymousAdapter extends BaseAdapter {

    /**
     * Kept by reference: dislike removes items from this very list.
     */
    ArrayList<LiveRoomData> mData;

    HomeActivity mActivity;

    /**
     * save x or y which will be used as start point of getting praise image
     */
    private float mClickPosX = 0.0f;
    private float mClickPosY = 0.0f;

    private int mPraiseIndex = 1;

    public AnonymousAdapter(HomeActivity activity, ArrayList<LiveRoomData> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    /**
     * No refresh is triggered; notifyDataSetChanged is left to the caller.
     */
    public void setData(ArrayList<LiveRoomData> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // Zero rows while no list is set.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null on a missing list or bad index; getView uses the result without checking it.
        return (mData != null && position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, and only when no recycled view is offered.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_anonymous, null);
            holder = new ViewHolder();

            holder.imageViewLayout = (RelativeLayout) convertView.findViewById(R.id.imageview_layout);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageview);

            holder.topLeftLayout = (RelativeLayout) convertView.findViewById(R.id.top_left_layout);
            holder.leftPeopleNumTv = (TextView) convertView.findViewById(R.id.left_peoplenum_tv);

            holder.bottomParsisesTv = (TextView) convertView.findViewById(R.id.bottom_parsises_tv);
            holder.leftShareIv = (ImageView) convertView.findViewById(R.id.left_share_iv);
            holder.bottomTitleTv = (TextView) convertView.findViewById(R.id.bottom_title_tv);
            holder.moreImage = (ImageView) convertView.findViewById(R.id.operations);
            convertView.setTag(holder);
        } else {
            // Recycled row: the holder saved in the tag replaces fresh lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        final LiveRoomData data = (LiveRoomData) getItem(position);

        // With no picture URL, the recycled view's image is cleared.
        if (!TextUtils.isEmpty(data.roomPicUrl)) {
            Uri uri = Uri.parse(data.roomPicUrl);
            holder.imageView.setImageURI(uri);
        } else {
            holder.imageView.setImageURI(null);
        }

        final ClickImageListener clickImageListener = new ClickImageListener(holder.bottomParsisesTv);
        holder.imageView.setOnClickListener(clickImageListener);
        // The click listener reads its LiveRoomData from the view's tag, so this tag decides which
        // item gets the like.
        holder.imageView.setTag(data);

        holder.moreImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                View popContentView = LayoutInflater.from(mActivity).inflate(R.layout.main_pop_more_window, null);
                View collectView = popContentView.findViewById(R.id.pop_collect_layout);
                final Drawable dr = mActivity.getResources().getDrawable(R.drawable.bg_pop);

                // Built per tap; the entries' listeners capture this row's data and the popup to
                // dismiss.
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
                        // Removal goes by the item object, after which the list is redrawn and a
                        // tip shown.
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

                        // Local report count first, then handReportClick, then the report screen
                        // for this roomId.
                        data.reportNum++;
                        data.handReportClick();

                        ReportActivity.startActivity(mActivity, data.roomId);
                    }
                });

                // Shown as a dropdown under the overflow button, with zero offset.
                ShowUtil.showPopupWindowAsDropDown(mPopWindow, v, 0, 0);
            }
        });

        holder.imageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mClickPosX = event.getRawX();
                    mClickPosY = event.getRawY();
                }
                // Not consuming the touch lets the click go through to ClickImageListener.
                return false;
            }
        });

        holder.bottomTitleTv.setText(data.roomName);
        holder.bottomParsisesTv.setText(String.valueOf(data.loveNum));
        // Same tag duty as on the picture, for taps on the count.
        holder.bottomParsisesTv.setTag(data);

        holder.leftPeopleNumTv.setText(String.valueOf(data.roomPeople));
        holder.leftPeopleNumTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The app-level copy of the item is set before the live room starts with the
                // item's fields.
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
                    // Shifted up by 100 pixels; a press at rawY 600 puts the image's top at 500.
                    mClickPosY = event.getRawY() - 100;
                }
                return false;
            }
        });
        // Shares the picture's listener, which writes into this same count view.
        holder.bottomParsisesTv.setOnClickListener(clickImageListener);
        return convertView;
    }

    /**
     * Child views looked up once per inflated row.
     */
    private class ViewHolder {
        public RelativeLayout topLeftLayout;

        public TextView leftPeopleNumTv;

        public ImageView leftShareIv;

        public RelativeLayout mainBottomLayout;

        public TextView bottomParsisesTv;

        public ImageView moreImage;

        public TextView bottomTitleTv;

        public RelativeLayout imageViewLayout;

        public SimpleDraweeView imageView;
    }

    /**
     * Plays the praise animation and records a like; the text view given at construction is the
     * one it updates.
     */
    private class ClickImageListener implements OnClickListener {
        private TextView mPraiseTv;

        public ClickImageListener(TextView v) {
            this.mPraiseTv = v;
        }

        @Override
        public void onClick(View v) {

            // Fresh image per click so overlapping animations don't share a view.
            final ImageView praiseImage = new ImageView(mActivity);

            // Travels up by the start Y minus 120: from topMargin 500 it moves -380 and ends at
            // 120.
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
                    // Detaches the image once it has risen, so no finished image stays in the root
                    // view.
                    mActivity.getRootView().removeView(praiseImage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // A 100 by 100 pixel box whose top-left corner sits at the stored press position.
            LayoutParams params = new LayoutParams(100, 100);
            params.leftMargin = (int) mClickPosX;
            params.topMargin = (int) mClickPosY;

            praiseImage.setBackgroundResource(LLUtilHelper.getPraiseImage());
            mActivity.getRootView().addView(praiseImage, params);
            praiseImage.startAnimation(translateAnimation);
            LiveRoomData data = (LiveRoomData) v.getTag();
            // A view without a data tag still shows the animation but counts nothing.
            if (data != null) {
                data.loveNum++;
                data.handLikeClick();
                // Like recorded on the item, via handLikeClick, and against the item's userId in
                // UserData, then shown in the row.
                UserData.increasePraise(data.userId);
                mPraiseTv.setText(String.valueOf(data.loveNum));
            }
        }

    }
}
