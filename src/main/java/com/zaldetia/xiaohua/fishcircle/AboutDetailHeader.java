/*
 * Builds the header view for one circle post's detail screen. It shows up to nine images in three
 * rows, along with the author's avatar and name, the text, position, time and like count. The
 * constructor inflates the layout once and caches its child views. refreshHeaderView fills those
 * views from a FishCircleData and can be called again on the same views, and getView hands out the
 * inflated root. Image taps open ImagePreviewActivity at the tapped index, and like taps call the
 * activity's handlePraiseShuoshuo.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.main.FishCircleData;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;


public class AboutDetailHeader {
    /**
     * Root of the inflated header layout, returned by getView.
     */
    private View mParent;

    private AboutDetailActivity mActivity;
    /**
     * Nine image views in layout order, where index i displays images.get(i).
     */
    public List<SimpleDraweeView> imageViewList = new ArrayList<SimpleDraweeView>();
    public LinearLayout imageLayout1;
    public LinearLayout imageLayout2;
    public LinearLayout imageLayout3;
    public TextView leftTimeTv;
    public TextView leftPositionTv;
    public RelativeLayout mainBottomLayout;
    public TextView bottomUsernameTv;
    public RelativeLayout imageViewLayout;
    public RelativeLayout topLeftLayout;
    public TextView leftPeopleNumTv;
    public TextView bottomParsisesTv;
    public TextView bottomTitleTv;
    public SimpleDraweeView bottomHeadIv;
    private FishCircleData mFishCircleData;
    public AboutDetailHeader(AboutDetailActivity activity) {
        mActivity = activity;
        // Inflated with no parent; the caller attaches the root returned by getView.
        mParent = LayoutInflater.from(mActivity).inflate(R.layout.about_detail_header, null);
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview1));
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview2));
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview3));
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview4));
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview5));
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview6));
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview7));
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview8));
        imageViewList.add((SimpleDraweeView) mParent.findViewById(R.id.imageview9));
        imageLayout1 = (LinearLayout) mParent.findViewById(R.id.layout_image1);
        imageLayout2 = (LinearLayout) mParent.findViewById(R.id.layout_image2);
        imageLayout3 = (LinearLayout) mParent.findViewById(R.id.layout_image3);
        leftTimeTv = (TextView) mParent.findViewById(R.id.left_time_tv);
        leftPositionTv = (TextView) mParent.findViewById(R.id.left_position_tv);
        mainBottomLayout = (RelativeLayout) mParent.findViewById(R.id.main_bottom_layout);
        bottomUsernameTv = (TextView) mParent.findViewById(R.id.bottom_username_tv);
        topLeftLayout = (RelativeLayout) mParent.findViewById(R.id.top_left_layout);
        leftPeopleNumTv = (TextView) mParent.findViewById(R.id.left_peoplenum_tv);
        bottomParsisesTv = (TextView) mParent.findViewById(R.id.bottom_parsises_tv);
        bottomTitleTv = (TextView) mParent.findViewById(R.id.bottom_title_tv);
        bottomHeadIv = (SimpleDraweeView) mParent.findViewById(R.id.bottom_head_iv);
    }

    /*
     * 初始化Header中的内容
     */
    public void refreshHeaderView(final FishCircleData data) {
        // data and its images list must be non-null, since both are dereferenced below.
        mFishCircleData = data;
        // add_time is treated as seconds and scaled to milliseconds.
        leftTimeTv.setText(LLDateUtils.getDateString(mActivity, data.add_time * 1000));
        LLLog.e("dfsdfsdfsdfsdfdsafdf"+data.add_time * 1000);
        final ArrayList<String> images = data.images;
        // Each of the nine views gets a listener, but only views with a matching image are shown.
        // For example, 5 images show views 0 to 4 and hide views 5 to 8. With no images the loop
        // is skipped and the rows are hidden below instead.
        if( data.images.size() > 0) {
            for (int i = 0;i < imageViewList.size(); i++) {
                // The index is copied into a final variable so each listener opens the preview at
                // its own position, passing the full image list.
                final int pos = i;
                SimpleDraweeView imageView = imageViewList.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreviewActivity.startActivity(mActivity, pos, images);
                    }
                });
                if (i < data.images.size() ) {
                    Uri uri = Uri.parse(data.images.get(i));
                    imageView.setImageURI(uri);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
        // Row visibility follows the image count: 0 hides all rows, 1 to 3 shows row 1, 4 to 6
        // shows rows 1 and 2, and 7 or more shows all three. For example, 5 images show rows 1 and
        // 2. Only nine views exist, so images past the ninth do not appear in the grid, though the
        // preview still receives them.
        if (data.images.size() == 0) {
            imageLayout1.setVisibility(View.GONE);
            imageLayout2.setVisibility(View.GONE);
            imageLayout3.setVisibility(View.GONE);
        } else if (data.images.size() <= 3) {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout2.setVisibility(View.GONE);
            imageLayout3.setVisibility(View.GONE);
        } else if (data.images.size() <=6) {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout2.setVisibility(View.VISIBLE);
            imageLayout3.setVisibility(View.GONE);
        } else {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout2.setVisibility(View.VISIBLE);
            imageLayout3.setVisibility(View.VISIBLE);
        }

        // The avatar falls back in this order: the post's avatar URL, then the logged-in user's
        // head URL when they wrote the post, then a placeholder.
        if (!TextUtils.isEmpty(data.avatar)) {
            Uri uri = Uri.parse(data.avatar);
            bottomHeadIv.setImageURI(uri);
        } else if (!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())) {
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            bottomHeadIv.setImageURI(uri);
        }else {
            // The placeholder index is the last digit of member_id modulo 6; for example, "58"
            // gives 8 % 6 = 2. A non-digit character or an empty id leaves it at 0.
            int avatarIndex = 0;
            String userId = data.member_id;
            if (!TextUtils.isEmpty(userId)) {
                char lastChar = userId.charAt(userId.length() - 1);
                try {
                    avatarIndex = Integer.parseInt(lastChar + "") % 6;
                } catch (Exception e) {
                }
            }
            bottomHeadIv.getHierarchy().setPlaceholderImage(
                    LLUtilHelper.getRandomAvatar(avatarIndex));
        }
        bottomHeadIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TaActivity.startActivity(mActivity);
            }
        });
         bottomTitleTv.setText(data.content);
         bottomUsernameTv.setText(data.member_truename);
         leftPositionTv.setText(data.position);
         bottomUsernameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
         // The like label shows the count and is selected when iszan is 1.
         bottomParsisesTv.setText(String.valueOf(data.zan_num));
         bottomParsisesTv.setSelected(data.iszan == 1);
         bottomParsisesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    // Only a post not yet liked (iszan 0) sends a like request; any other value
                    // shows a toast instead.
                    if (data.iszan == 0) {
                        mActivity.handlePraiseShuoshuo(data.id);
                    }else{
                        mActivity.showToast(mActivity.getString(R.string.praise_done_tip) );
                    }
                }
            }
        }); 
    }

    public View getView() {
        return mParent;
    }

}
