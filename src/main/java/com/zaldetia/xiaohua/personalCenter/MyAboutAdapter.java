/*
 * Binds a list of MyAboutData records to rows built from the item_fish_circle layout. setData
 * stores the caller's list by reference, so the adapter and the caller share one list. getView
 * reuses each row's ViewHolder through the view tag. It fills the text fields, spreads up to nine
 * images over three row layouts and picks an avatar. It also wires the click handlers: the more
 * button opens a popup whose dislike entry removes the record from the shared list and refreshes,
 * and tapping the comment count opens AboutDetailActivity with the record id.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.MorePopupWindow;
import com.zaldetia.lib.view.ShowUtil;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.fishcircle.AboutDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyAboutAdapter extends BaseAdapter {

    /**
     * Caller's list, held by reference; null is treated as an empty list.
     */
    private List<MyAboutData> mData;
    private MyAboutActivity mActivity;

    public MyAboutAdapter(MyAboutActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Stores the list without calling notifyDataSetChanged, so the caller has to trigger the
     * refresh.
     */
    public void setData(List<MyAboutData> list) {
        this.mData = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for any position outside 0 to size minus 1.
        return mData == null || position < 0 || position >= mData.size() ? null
                : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when a record is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The views are looked up only when a new row is inflated; recycled rows take their holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fish_circle, null);
            viewHolder = new ViewHolder();
            // The order matters: image view j shows image j of the record, from imageview1 to
            // imageview9.
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview1));
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview2));
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview3));
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview4));
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview5));
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview6));
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview7));
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview8));
            viewHolder.imageViewList.add((SimpleDraweeView) convertView.findViewById(R.id.imageview9));
            viewHolder.imageLayout1 = (LinearLayout) convertView.findViewById(R.id.layout_image1);
            viewHolder.imageLayout2 = (LinearLayout) convertView.findViewById(R.id.layout_image2);
            viewHolder.imageLayout3 = (LinearLayout) convertView.findViewById(R.id.layout_image3);
            viewHolder.leftTimeTv = (TextView) convertView.findViewById(R.id.left_time_tv);
            viewHolder.leftPositionTv = (TextView) convertView.findViewById(R.id.left_position_tv);
            viewHolder.leftDeviceTv = (TextView) convertView.findViewById(R.id.bottom_device_tv);
            viewHolder.mainBottomLayout = (RelativeLayout) convertView.findViewById(R.id.main_bottom_layout);
            viewHolder.bottomUsernameTv = (TextView) convertView.findViewById(R.id.bottom_username_tv);
            viewHolder.topLeftLayout = (RelativeLayout) convertView.findViewById(R.id.top_left_layout);
            viewHolder.leftPeopleNumTv = (TextView) convertView.findViewById(R.id.left_peoplenum_tv);
            viewHolder.bottomParsisesTv = (TextView) convertView.findViewById(R.id.bottom_parsises_tv);
            viewHolder.bottomTitleTv = (TextView) convertView.findViewById(R.id.bottom_title_tv);
            viewHolder.bottomHeadIv = (SimpleDraweeView) convertView.findViewById(R.id.bottom_head_iv);
            viewHolder.moreImage = (ImageView) convertView.findViewById(R.id.operations);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position must be in range, because data is used below without a null check.
        final MyAboutData data = (MyAboutData) getItem(position);
        viewHolder.leftTimeTv.setText(LLDateUtils.getDateString(mActivity, data.add_time));
        LLLog.e("fdasjdfdsaf" + data.add_time);
        //更多点击事件
        viewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View popContentView = LayoutInflater.from(mActivity).inflate(R.layout.main_pop_more_window, null);
                View mView = popContentView.findViewById(R.id.pop_collect_layout);
                Drawable dr = mActivity.getResources().getDrawable(R.drawable.bg_pop);
                // The popup uses bg_pop as its background and is anchored to the tapped view.
                final MorePopupWindow mPopWindow = new MorePopupWindow(mActivity, popContentView, view, dr, null);

                // The collect entry only dismisses the popup.
                mView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);
                    }
                });
                View view2 = popContentView.findViewById(R.id.pop_dislike_layout);
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);
                        // Removes the record from the shared list, which is also the caller's
                        // list, then redraws. Equality is not overridden in MyAboutData, so the
                        // match is by object identity.
                        mData.remove(data);
                        notifyDataSetChanged();
                    }
                });
                // The report entry only dismisses the popup.
                View view3 = popContentView.findViewById(R.id.pop_report_layout);
                view3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowUtil.dismissPopupWindow(mPopWindow, mActivity);
                    }
                });
                ShowUtil.showPopupWindowAsDropDown(mPopWindow, view,
                        0, 0);
            }
        });
        //显示图片
        if (data.images.size() > 0) {
            for (int j = 0; j < viewHolder.imageViewList.size(); j++) {
                SimpleDraweeView iamge = viewHolder.imageViewList.get(j);
                if (j < data.images.size()) {
                    Uri uri = Uri.parse(data.images.get(j));
                    iamge.setImageURI(uri);
                    iamge.setVisibility(View.VISIBLE);
                } else {
                    iamge.setVisibility(View.GONE);
                }
            }
        }

        // The row layouts follow the image count in groups of three: 0 images hides all rows, 1 to
        // 3 images shows row 1, 4 to 6 images shows rows 1 and 2, and 7 or more shows all three.
        if (data.images.size() == 0) {
            viewHolder.imageLayout1.setVisibility(View.GONE);
            viewHolder.imageLayout2.setVisibility(View.GONE);
            viewHolder.imageLayout3.setVisibility(View.GONE);
        } else if (data.images.size() <= 3) {
            viewHolder.imageLayout1.setVisibility(View.VISIBLE);
            viewHolder.imageLayout2.setVisibility(View.GONE);
            viewHolder.imageLayout3.setVisibility(View.GONE);
        } else if (data.images.size() <= 6) {
            viewHolder.imageLayout1.setVisibility(View.VISIBLE);
            viewHolder.imageLayout2.setVisibility(View.VISIBLE);
            viewHolder.imageLayout3.setVisibility(View.GONE);
        } else {
            viewHolder.imageLayout1.setVisibility(View.VISIBLE);
            viewHolder.imageLayout2.setVisibility(View.VISIBLE);
            viewHolder.imageLayout3.setVisibility(View.VISIBLE);
        }
        // Avatar precedence: the record's own avatar URL first, then the logged-in member's head
        // URL when the record's member_id matches the app's member id, then a placeholder.
        if (!TextUtils.isEmpty(data.avatar)) {
            Uri uri = Uri.parse(data.avatar);
            viewHolder.bottomHeadIv.setImageURI(uri);
        } else if (!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId())
                && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())) {
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            viewHolder.bottomHeadIv.setImageURI(uri);
        } else {
            // The placeholder index comes from the last character of member_id. For example,
            // "1047" ends in '7', and 7 % 6 gives 1. An empty id, or a last character that is not
            // a digit (parseInt throws), leaves the index at 0.
            int index = 0;
            String userId = data.member_id;
            if (!TextUtils.isEmpty(userId)) {
                char index1 = userId.charAt(userId.length() - 1);
                try {
                    index = Integer.parseInt(index1 + "");
                    index = index % 6;

                } catch (Exception exception) {

                }
            }
            // Clearing the URI drops any image left over from a recycled row, so the placeholder
            // is what shows.
            viewHolder.bottomHeadIv.setImageURI(null);
            viewHolder.bottomHeadIv.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(index));
        }
        viewHolder.bottomHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewHolder.bottomTitleTv.setText(data.content);
        viewHolder.leftDeviceTv.setText(data.device);
        viewHolder.bottomUsernameTv.setText(data.member_truename);
        viewHolder.leftPositionTv.setText(data.position);
        viewHolder.bottomUsernameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewHolder.bottomParsisesTv.setText(String.valueOf(data.zan_num));
        // Marks the like count as selected when iszan is 1, so a state-dependent drawable or color
        // can reflect it.
        viewHolder.bottomParsisesTv.setSelected(data.iszan == 1);
        viewHolder.leftPeopleNumTv.setText(String.valueOf(data.comment_num));
        viewHolder.leftPeopleNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen for this record using its id.
                AboutDetailActivity.startActivity(mActivity, data.id);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views. imageViewList holds the nine image views in index order.
     */
    public class ViewHolder {

        public RelativeLayout topLeftLayout, mainBottomLayout, imageViewLayout;
        public TextView bottomUsernameTv, bottomTitleTv, bottomParsisesTv, leftTimeTv,
                leftDeviceTv, leftPeopleNumTv, leftPositionTv;
        public SimpleDraweeView bottomHeadIv;
        public LinearLayout imageLayout1, imageLayout2, imageLayout3;
        public ImageView moreImage;
        public List<SimpleDraweeView> imageViewList = new ArrayList<SimpleDraweeView>();
    }
}
