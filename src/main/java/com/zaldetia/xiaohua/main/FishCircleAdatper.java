/*
 * Binds a list of FishCircleData posts to recycled list rows. Each row shows up to nine images, an
 * avatar, some text and the praise and comment counters. getView inflates a row once and caches
 * its child views in a ViewHolder stored as the row's tag. It then rebinds every field for the
 * post at that position. The owning fragment passes the list in through setData and calls
 * notifyDataSetChanged itself. Praise clicks go back to that fragment, which sends the request and
 * updates the shared items in place.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.base.BaseFragment;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.fishcircle.AboutDetailActivity;
import com.zaldetia.xiaohua.personalCenter.MyAboutJoinFragment;
import com.zaldetia.xiaohua.personalCenter.MyAboutSendFragment;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class FishCircleAdatper extends BaseAdapter {

    private Activity mActivity;
    /**
     * The caller's list is held by reference, so changes the fragment makes to its items appear on
     * the next notifyDataSetChanged.
     */
    private List<FishCircleData> mData;
    /**
     * Receives praise clicks; when null, tapping the praise counter does nothing.
     */
    private BaseFragment mFragment;

    public FishCircleAdatper(Activity context, BaseFragment fragment) {
        super();
        mActivity = context;
        mFragment = fragment;
    }

    public void setData(List<FishCircleData> datas) {
        // Does not refresh the view by itself; callers follow this with notifyDataSetChanged.
        mData = datas;
    }

    @Override
    public int getCount() {
        // Reports zero rows until the first setData, so the list can be attached before any data
        // arrives.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a position outside the list or before data is set.
        return (mData != null && position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        // A new row is built only when the list has none to recycle; otherwise the cached holder
        // is reused and every field below must be reset.
        if (convertView == null) {
            LayoutInflater lay = LayoutInflater.from(mActivity);
            convertView = lay.inflate(R.layout.item_fish_circle, null);
            viewholder = new ViewHolder();
            // The nine image views are added in order, so index i in the list matches
            // images.get(i) and the preview start position.
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview1));
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview2));
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview3));
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview4));
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview5));
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview6));
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview7));
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview8));
            viewholder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview9));
            viewholder.imageLayout1 = (LinearLayout) convertView.findViewById(R.id.layout_image1);
            viewholder.imageLayout2 = (LinearLayout) convertView.findViewById(R.id.layout_image2);
            viewholder.imageLayout3 = (LinearLayout) convertView.findViewById(R.id.layout_image3);

            viewholder.leftTimeTv = (TextView) convertView.findViewById(R.id.left_time_tv);
            viewholder.leftPositionTv = (TextView) convertView.findViewById(R.id.left_position_tv);
            viewholder.leftDeviceTv = (TextView) convertView.findViewById(R.id.bottom_device_tv);
            viewholder.mainBottomLayout = (RelativeLayout) convertView.findViewById(R.id.main_bottom_layout);
            viewholder.bottomUsernameTv = (TextView) convertView.findViewById(R.id.bottom_username_tv);
            viewholder.topLeftLayout = (RelativeLayout) convertView.findViewById(R.id.top_left_layout);
            viewholder.leftPeopleNumTv = (TextView) convertView.findViewById(R.id.left_peoplenum_tv);
            viewholder.bottomParsisesTv = (TextView) convertView.findViewById(R.id.bottom_parsises_tv);
            viewholder.bottomTitleTv = (TextView) convertView.findViewById(R.id.bottom_title_tv);
            viewholder.bottomHeadIv = (SimpleDraweeView) convertView.findViewById(R.id.bottom_head_iv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        FishCircleData data = (FishCircleData) getItem(position);

        // add_time is taken as seconds and turned into milliseconds, e.g. 1500000000 becomes
        // 1500000000000.
        viewholder.leftTimeTv.setText(LLDateUtils.getDateString(mActivity, data.add_time * 1000L));

        // Held in a final local so the click listeners below can capture it.
        final ArrayList<String> images = data.images;

        // Every view gets a listener that opens the preview at its own index. Views past the image
        // count are hidden, so with 4 images views 0 to 3 show and 4 to 8 are gone. Only the first
        // nine images can appear.
        if (data.images.size() > 0) {
            for (int i = 0; i < viewholder.imageViewList.size(); i++) {
                final int pos = i;
                final SimpleDraweeView imageView = viewholder.imageViewList.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreviewActivity.startActivity(mActivity, pos, images);
                    }
                });
                if (i < data.images.size()) {
                    Uri uri = Uri.parse(data.images.get(i));
                    imageView.setImageURI(uri);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }

        // Image rows are switched on in steps of three. With 0 images all rows hide, with 1 to 3
        // only the first shows, with 4 to 6 the first two show, and with 7 or more all three show.
        if (data.images.size() == 0) {
            viewholder.imageLayout1.setVisibility(View.GONE);
            viewholder.imageLayout2.setVisibility(View.GONE);
            viewholder.imageLayout3.setVisibility(View.GONE);
        } else if (data.images.size() <= 3) {
            viewholder.imageLayout1.setVisibility(View.VISIBLE);
            viewholder.imageLayout2.setVisibility(View.GONE);
            viewholder.imageLayout3.setVisibility(View.GONE);
        } else if (data.images.size() <= 6) {
            viewholder.imageLayout1.setVisibility(View.VISIBLE);
            viewholder.imageLayout2.setVisibility(View.VISIBLE);
            viewholder.imageLayout3.setVisibility(View.GONE);
        } else {
            viewholder.imageLayout1.setVisibility(View.VISIBLE);
            viewholder.imageLayout2.setVisibility(View.VISIBLE);
            viewholder.imageLayout3.setVisibility(View.VISIBLE);
        }

        // Avatar source, in order: the post's own avatar URL, then the stored head URL when the
        // post belongs to the logged-in member, then a placeholder.
        if (!TextUtils.isEmpty(data.avatar)) {
            Uri uri = Uri.parse(data.avatar);
            viewholder.bottomHeadIv.setImageURI(uri);
        } else if (!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId())
                && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())) {
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            viewholder.bottomHeadIv.setImageURI(uri);
        } else {
            // pick a default avatar from the last digit of the member id
            int index = 0;
            // The last digit is taken modulo 6, so "1237" gives 7 % 6 = 1. A non-digit last
            // character makes parseInt throw, and an empty id skips parsing; both leave index 0.
            String id = data.member_id;
            if (!TextUtils.isEmpty(id)) {
                char lastChar = id.charAt(id.length() - 1);
                try {
                    index = Integer.parseInt(lastChar + "") % 6;
                } catch (Exception e) {
                }
            }
            // Clears any image left from a recycled row so that the placeholder is what shows.
            viewholder.bottomHeadIv.setImageURI(null);
            viewholder.bottomHeadIv.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(index));
        }

        viewholder.bottomHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        viewholder.bottomTitleTv.setText(data.content);
        viewholder.leftDeviceTv.setText(data.device);
        viewholder.bottomUsernameTv.setText(data.member_truename);
        viewholder.leftPositionTv.setText(data.position);

        viewholder.bottomUsernameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewholder.bottomParsisesTv.setText(String.valueOf(data.zan_num));
        // The selected state marks a post this member has already praised (iszan 1).
        viewholder.bottomParsisesTv.setSelected(data.iszan == 1);
        viewholder.bottomParsisesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    // An unpraised post is sent to whichever of the three fragment types owns this
                    // adapter, by calling its handlePraiseShuoshuo with the post id. An already
                    // praised post only gets a toast.
                    if (data.iszan == 0) {
                        if (mFragment instanceof FishCircleFragment) {
                            ((FishCircleFragment) mFragment).handlePraiseShuoshuo(data.id);
                        } else if (mFragment instanceof MyAboutJoinFragment) {
                            ((MyAboutJoinFragment) mFragment).handlePraiseShuoshuo(data.id);
                        } else if (mFragment instanceof MyAboutSendFragment) {
                            ((MyAboutSendFragment) mFragment).handlePraiseShuoshuo(data.id);
                        }
                    } else {
                        mFragment.showToast(mFragment.getString(R.string.praise_done_tip));
                    }
                }
            }
        });
        // Without a login session the praised look is always cleared, whatever iszan holds.
        if (TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
            viewholder.bottomParsisesTv.setSelected(false);
        }
        viewholder.leftPeopleNumTv.setText(String.valueOf(data.comment_num));
        // Opens the post detail for a logged-in member; otherwise shows a toast and opens the
        // login screen.
        viewholder.leftPeopleNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
                    AboutDetailActivity.startActivity(mActivity, data.id);
                } else {
                    LLUtilHelper.showToast(mActivity, "您未登录");
                    LoginActivity.startActivity(mActivity);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row needs no further findViewById calls.
     */
    public class ViewHolder {
        /**
         * Filled in the order imageview1 to imageview9; getView depends on this order for image
         * and preview indexes.
         */
        public List<SimpleDraweeView> imageViewList = new ArrayList<SimpleDraweeView>();
        public LinearLayout imageLayout1;
        public LinearLayout imageLayout2;
        public LinearLayout imageLayout3;
        public TextView leftPositionTv;
        public TextView leftTimeTv;
        public TextView leftDeviceTv;
        public RelativeLayout imageViewLayout;
        public RelativeLayout mainBottomLayout;
        public TextView bottomUsernameTv;
        public RelativeLayout topLeftLayout;
        public TextView leftPeopleNumTv;
        public TextView bottomParsisesTv;
        public TextView bottomTitleTv;
        public SimpleDraweeView bottomHeadIv;
    }

}
