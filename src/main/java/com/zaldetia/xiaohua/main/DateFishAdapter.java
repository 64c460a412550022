/*
 * Binds a list of DateFishData records to rows of a ListView-style widget, one row per record, and
 * reuses row views through a ViewHolder stored as the view tag. getView inflates a row once and
 * caches its child views. On every call it rewrites them all from the record at that position: a
 * date, up to nine thumbnails in three rows of three, an avatar chosen from three sources, car,
 * charge and fishing-type labels, the introduction, the location and two counters. Tapping a
 * thumbnail opens the image preview at that index, and tapping either counter opens the detail
 * screen for the record's id. The list comes in through setData and is read by getCount, getItem
 * and getView.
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
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.fishdate.DateFishDetailActivity;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class DateFishAdapter extends BaseAdapter {

    /**
     * The host activity serves as the inflater context, for string lookups and date formatting,
     * and as the launcher for the preview and detail screens.
     */
    private Activity mActivity;
    private List<DateFishData> mData;

    public DateFishAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Only the reference is swapped, so the caller's list is shared rather than copied, and the
     * widget won't redraw until the adapter is notified of the change.
     */
    public void setData(List<DateFishData> list) {
        this.mData = list;
    }

    @Override
    public int getCount() {
        // A null list means no data has been set yet, so the count is zero rather than an error.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position outside the list, including while no list has been set.
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for a fresh row; a recycled row brings its holder
        // back through the tag set below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.item_date_fish, null);
            holder = new ViewHolder();
            // The nine thumbnails are kept in display order, so list index i matches images index
            // i and the start position passed to the preview.
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview1));
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview2));
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview3));
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview4));
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview5));
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview6));
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview7));
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview8));
            holder.imageViewList.add((SimpleDraweeView)convertView.findViewById(R.id.imageview9));
            holder.imageLayout1 = (LinearLayout)convertView.findViewById(R.id.layout_image1);
            holder.imageLayout2 = (LinearLayout)convertView.findViewById(R.id.layout_image2);
            holder.imageLayout3 = (LinearLayout)convertView.findViewById(R.id.layout_image3);
            holder.leftTimeTv =(TextView)convertView.findViewById(R.id.add_time_tv);
            holder.leftPositionTv =(TextView)convertView.findViewById(R.id.locaton_tv);
            holder.mainBottomLayout =(RelativeLayout) convertView.findViewById(R.id.main_bottom_layout);
            holder.bottomUsernameTv = (TextView)convertView.findViewById(R.id.bottom_username_tv);
            holder.topLeftLayout = (RelativeLayout) convertView.findViewById(R.id.top_left_layout);
            holder.leftPeopleNumTv = (TextView)convertView.findViewById(R.id.left_peoplenum_tv);
            holder.bottomParsisesTv = (TextView)convertView.findViewById(R.id.bottom_parsises_tv);
            holder.bottomTitleTv = (TextView)convertView.findViewById(R.id.bottom_title_tv);
            holder.bottomHeadIv = (SimpleDraweeView)convertView.findViewById(R.id.bottom_head_iv);
            holder.rightTimeTv =  (TextView)convertView.findViewById(R.id.right_time);
            holder.fishPlaceCar =  (TextView)convertView.findViewById(R.id.fish_place_car);
            holder.fishPlacePrice =  (TextView)convertView.findViewById(R.id.fish_place_price);
            holder.fishPlaceType =  (TextView)convertView.findViewById(R.id.fish_place_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getView assumes a valid position: getItem returns null outside the list, and data is
        // dereferenced right after.
        final  DateFishData data = (DateFishData) getItem(position);
        // add_time is multiplied by 1000 before formatting; the same scaled value is formatted
        // again for the right-hand time label further down.
        holder.leftTimeTv.setText(LLDateUtils.getDateYearMD(mActivity, data.add_time * 1000L));

        // The click handlers capture this list and the loop index, so a tap previews the images of
        // the record bound when the row was last drawn.
        final ArrayList<String> images = data.images;
        // With no images the loop is skipped and the thumbnails keep their old state, but all
        // their containing rows are hidden below.
        if (data.images.size() > 0) {
            for (int i = 0; i < holder.imageViewList.size(); i++) {
                final int pos = i;
                final SimpleDraweeView imageView = holder.imageViewList.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreviewActivity.startActivity(mActivity,pos,images);
                    }
                });
                // Slots beyond the image count are hidden: for 5 images, slots 0 to 4 show and 5
                // to 8 are gone. Images past the ninth get no slot, though the preview still
                // receives the whole list.
                if (i < data.images.size()) {
                    Uri uri = Uri.parse(data.images.get(i));
                    imageView.setImageURI(uri);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }

        // Rows of three are shown by count: 0 hides all, 1 to 3 shows one row, 4 to 6 shows two,
        // and 7 or more shows all three. For example, 5 images show rows 1 and 2.
        if (data.images.size() == 0) {
            holder.imageLayout1.setVisibility(View.GONE);
            holder.imageLayout2.setVisibility(View.GONE);
            holder.imageLayout3.setVisibility(View.GONE);

        } else if(data.images.size() <= 3) {
            holder.imageLayout1.setVisibility(View.VISIBLE);
            holder.imageLayout2.setVisibility(View.GONE);
            holder.imageLayout3.setVisibility(View.GONE);
        } else if(data.images.size() <= 6) {
            holder.imageLayout1.setVisibility(View.VISIBLE);
            holder.imageLayout2.setVisibility(View.VISIBLE);
            holder.imageLayout3.setVisibility(View.GONE);
        }
        else {
            holder.imageLayout1.setVisibility(View.VISIBLE);
            holder.imageLayout2.setVisibility(View.VISIBLE);
            holder.imageLayout3.setVisibility(View.VISIBLE);
        }



        // The avatar source is chosen in order: the record's avatar URL, then the application's
        // stored head URL when the record's member_id equals the application's member id, then a
        // default picked from the member id.
        if (!TextUtils.isEmpty(data.avatar)) {
            Uri uri = Uri.parse(data.avatar);
            holder.bottomHeadIv.setImageURI(uri);
        } else if(!TextUtils.isEmpty(data.member_id) &&
                data.member_id.equals(BaseApplication.getApp().getMemberId())&&
                !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())) {
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            holder.bottomHeadIv.setImageURI(uri);
        } else {
            // pick a default avatar from the last digit of the member id
            int index = 0;
            String userId = data.member_id;
            if (!TextUtils.isEmpty(userId)) {
                // Only the last character counts: a member id ending in 7 gives 7 % 6 = 1. A
                // non-digit makes parseInt throw, the exception is swallowed, and index stays 0,
                // as it does for an empty id.
                char c = userId.charAt(userId.length() - 1);
                try {
                    index = Integer.parseInt(c + "") % 6;
                } catch (Exception ex) {

                }
            }
            // Clearing the URI drops any image left over from a recycled row, so the placeholder
            // set next is what shows.
            holder.bottomHeadIv.setImageURI(null);
            holder.bottomHeadIv.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(index));
        }

        holder.bottomHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.rightTimeTv.setText(LLDateUtils.getDateString(mActivity, data.add_time * 1000L));
        // Only is_car equal to 1 shows a car, and only is_charge equal to 2 shows a charge; any
        // other value, including the parser's default 0, takes the other label.
        holder.fishPlaceCar.setText(mActivity.getString(data.is_car == 1 ? R.string.yes_car : R.string.no_car));
        holder.fishPlacePrice.setText(mActivity.getString(data.is_charge == 2 ? R.string.charge : R.string.free));
        holder.fishPlaceType.setText(FishPlaceHelper.getFishPlaceType(data.fishing_type));

        // Because rows are recycled, the non-empty branch must set the title back to VISIBLE after
        // an earlier record hid it.
        if(TextUtils.isEmpty(data.introduction)) {
            holder.bottomTitleTv.setVisibility(View.GONE);
        } else {
            holder.bottomTitleTv.setVisibility(View.VISIBLE);
            holder.bottomTitleTv.setText(data.introduction);
        }
        holder.bottomUsernameTv.setText(data.member_truename);
        // A missing location shows the unknown-location string instead of an empty label.
        holder.leftPositionTv.setText(TextUtils.isEmpty(data.about_position) ? mActivity.getString(R.string.unknow) : data.about_position);

        holder.bottomUsernameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The bottom counter shows baoming_num and the left counter shows comment_num; both open
        // the same detail screen for the record's id.
        holder.bottomParsisesTv.setText(String.valueOf(data.baoming_num));
        holder.bottomParsisesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateFishDetailActivity.startActivity(mActivity, data.id);
            }
        });

        holder.leftPeopleNumTv.setText(String.valueOf(data.comment_num));
        holder.leftPeopleNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateFishDetailActivity.startActivity(mActivity, data.id);
            }
        });

        return convertView;
    }

    /**
     * Caches every child view of one row so that recycled rows skip the lookups; one instance
     * lives in each row's tag.
     */
    public  class  ViewHolder {
        public RelativeLayout imageViewLayout;
        public List<SimpleDraweeView> imageViewList = new ArrayList<SimpleDraweeView>();
        public LinearLayout imageLayout1;
        public LinearLayout imageLayout2;
        public LinearLayout imageLayout3;
        public TextView leftTimeTv;
        public TextView leftPositionTv;

        public RelativeLayout topLeftLayout;
        public TextView leftPeopleNumTv;
        public TextView rightTimeTv;

        public RelativeLayout mainBottomLayout;
        public TextView bottomUsernameTv;
        public TextView bottomParsisesTv;

        public TextView bottomTitleTv;

        public SimpleDraweeView bottomHeadIv;

        public TextView fishPlaceCar;
        public TextView fishPlacePrice;
        public TextView fishPlaceType;

    }

}
