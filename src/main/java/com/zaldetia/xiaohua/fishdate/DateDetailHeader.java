/*
 * Builds and fills the header view of the date-fishing detail screen from a DateFishData record
 * and its list of joined people. The constructor inflates date_fish_detail_header once and caches
 * its widgets in public fields. It also forwards register and cancel taps to
 * DateFishDetailActivity's handleJoinClick and handleCancelClick. refreshHeaderView can be called
 * repeatedly with new data; it rewrites text, images and visibility in place on the same views.
 * getView returns the single root, which exists as soon as the constructor returns, so a caller
 * can attach it before the first refresh.
 */
package com.zaldetia.xiaohua.fishdate;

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
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.main.DateFishData;
import com.zaldetia.xiaohua.main.FishPlaceHelper;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class DateDetailHeader {

    /**
     * Root of the inflated header; every widget field below is found inside it, and getView
     * returns this same instance each time.
     */
    private View mParent;

    public RelativeLayout imageViewLayout;
    /**
     * Nine image slots in layout order; slot i shows images.get(i).
     */
    public List<SimpleDraweeView> imageViewList = new ArrayList<>();
    public LinearLayout imageLayout1;
    public LinearLayout imageLayout2;
    public LinearLayout imageLayout3;
    public TextView leftTimeTv;
    public RelativeLayout mainBottomLayout;
    public TextView bottomUsernameTv;
    public RelativeLayout topLeftLayout;
    public TextView leftPeopleNumTv;
    public TextView bottomTitleTv;
    public SimpleDraweeView bottomHeadIv;
    private DateFishDetailActivity mActivity;

    public TextView mDateLocFromTv;
    public TextView mDateLocToTv;
    public TextView mDateFishYear;
    public TextView mDateFishHour;
    public TextView mDateFishType1;
    public TextView mDateFishType2;
    public TextView mDateFishType3;
    public TextView mDateFishType4;
    /**
     * Four fish-type slots in order, so slot i matches fish_type.get(i).
     */
    public ArrayList<TextView> mDateFishTypeList = new ArrayList<>();
    public TextView mDateFishCar;
    public TextView mDateFishCost;
    public TextView mDateFishTeach;
    public TextView mDateFishActionCancel;
    public TextView mDateFishActionRegister;

    public List<SimpleDraweeView> joinPeopleImageList = new ArrayList<>();

    /**
     * Hold the arguments of the most recent refreshHeaderView call.
     */
    private DateFishData mDateFishData;
    private List<JoinPeopleData> mJoinPeopleDataList;


    public DateDetailHeader(DateFishDetailActivity activity) {
        mActivity = activity;
        // With a null parent, the layout_ attributes on the header's root are not applied, and the
        // view gets layout params from wherever it is attached.
        mParent = LayoutInflater.from(mActivity).inflate(R.layout.date_fish_detail_header, null);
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
        mainBottomLayout = (RelativeLayout) mParent.findViewById(R.id.main_bottom_layout);
        bottomUsernameTv = (TextView) mParent.findViewById(R.id.bottom_username_tv);

        topLeftLayout = (RelativeLayout) mParent.findViewById(R.id.top_left_layout);
        leftPeopleNumTv = (TextView) mParent.findViewById(R.id.left_peoplenum_tv);
        bottomTitleTv = (TextView) mParent.findViewById(R.id.bottom_title_tv);
        bottomHeadIv = (SimpleDraweeView) mParent.findViewById(R.id.bottom_head_iv);

        mDateLocFromTv = (TextView) mParent.findViewById(R.id.location_from_tv);
        mDateLocToTv = (TextView) mParent.findViewById(R.id.location_to_tv);
        mDateFishYear = (TextView) mParent.findViewById(R.id.date_fish_year);
        mDateFishHour = (TextView) mParent.findViewById(R.id.date_fish_hour);
        mDateFishType1 = (TextView) mParent.findViewById(R.id.date_fish_type_1);
        mDateFishType2 = (TextView) mParent.findViewById(R.id.date_fish_type_2);
        mDateFishType3 = (TextView) mParent.findViewById(R.id.date_fish_type_3);
        mDateFishType4 = (TextView) mParent.findViewById(R.id.date_fish_type_4);

        mDateFishTypeList.add(mDateFishType1);
        mDateFishTypeList.add(mDateFishType2);
        mDateFishTypeList.add(mDateFishType3);
        mDateFishTypeList.add(mDateFishType4);

        mDateFishCar = (TextView) mParent.findViewById(R.id.date_fish_other_car);
        mDateFishCost = (TextView) mParent.findViewById(R.id.date_fish_other_cost);
        mDateFishTeach = (TextView) mParent.findViewById(R.id.date_fish_other_teach);

        // Join and cancel sit under the list of who joined.
        mDateFishActionRegister = (TextView) mParent.findViewById(R.id.date_fish_action_register);
        // Forwards the tap to the activity with no arguments.
        mDateFishActionRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.handleJoinClick();
            }
        });
        mDateFishActionCancel = (TextView) mParent.findViewById(R.id.date_fish_action_call);
        mDateFishActionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.handleCancelClick();
            }
        });
    }

    /**
     * Fills the header from data (data.images must be non-null) and lists who joined.
     */
    public void refreshHeaderView(final DateFishData data, List<JoinPeopleData> joinPeopleDataList){
        // joinPeopleDataList is iterated as well, so it must also be non-null; an empty list gives
        // a count of 0 and an empty names string.
        mDateFishData = data;
        mJoinPeopleDataList = joinPeopleDataList;
        StringBuilder names = new StringBuilder();
        // Names are joined with single spaces and the trailing space is trimmed; for members A and
        // B, the string resource receives 2 and "A B".
        for (JoinPeopleData people : joinPeopleDataList) {
            names.append(people.member_truename).append(' ');
        }
        leftPeopleNumTv.setText(mActivity.getString(R.string.date_join_people, joinPeopleDataList.size(), names.toString().trim()));

        leftTimeTv.setText(LLDateUtils.getDateString(mActivity, data.add_time * 1000L));
        final ArrayList<String> images = data.images;
        // With no images this loop is skipped, and the nine views keep whatever state they had;
        // only the row layouts below are hidden.
        if (data.images.size() > 0) {
            for (int i = 0; i < imageViewList.size(); i++) {
                final int pos = i;
                SimpleDraweeView imageView = imageViewList.get(i);
                // Every slot gets a listener, hidden ones too. Each opens the preview at its own
                // index over the full images list, which may hold more than nine entries while
                // only the first nine are shown.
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

        // Each row holds three images: 1-3 images show row 1, 4-6 show rows 1 and 2, and 7 or more
        // show all three. Example: 5 images show rows 1 and 2, with slots 5 to 8 already set to
        // GONE above.
        if (data.images.size() == 0) {
            imageLayout1.setVisibility(View.GONE);
            imageLayout2.setVisibility(View.GONE);
            imageLayout3.setVisibility(View.GONE);
        } else if (data.images.size() <= 3) {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout2.setVisibility(View.GONE);
            imageLayout3.setVisibility(View.GONE);
        } else if (data.images.size() <= 6) {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout2.setVisibility(View.VISIBLE);
            imageLayout3.setVisibility(View.GONE);
        } else {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout2.setVisibility(View.VISIBLE);
            imageLayout3.setVisibility(View.VISIBLE);
        }
        // Same avatar order as the comment rows: the record's avatar, then the logged-in user's
        // head URL when the record is theirs, otherwise a placeholder chosen from the last digit
        // of member_id.
        if(!TextUtils.isEmpty(data.avatar)){
            Uri uri = Uri.parse(data.avatar);
            bottomHeadIv.setImageURI(uri);
        }else if (!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())){
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            bottomHeadIv.setImageURI(uri);
        }else{
            int currentNum = 0;
            String userId = data.member_id;
            // 根据用户id的尾数选出一个默认头像，以保证每个用户看到的默认的头像都是一样的
            if (!TextUtils.isEmpty(userId)) {
                // Example: an id ending in 9 gives 9 % 6 = 3; a non-digit last character throws
                // inside the try, and currentNum stays 0.
                char num = userId.charAt(userId.length() - 1);
                try {
                    int intNum = Integer.parseInt(num + "");
                    currentNum = intNum % 6;
                } catch (Exception e) {
                }
            }
            bottomHeadIv.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(currentNum));
        }
        bottomHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bottomTitleTv.setText(data.introduction);
        bottomUsernameTv.setText(data.member_truename);

        bottomUsernameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mDateLocFromTv.setText(data.rally_position);
        mDateLocToTv.setText(data.about_position);
        // about_time is scaled by 1000 in long arithmetic and formatted twice, once for each of
        // the two date TextViews.
        mDateFishYear.setText(LLDateUtils.getDateYearMD(mActivity, data.about_time * 1000L));
        mDateFishHour.setText(LLDateUtils.getDateDayHM(mActivity, data.about_time * 1000L));
        // Both flags are tested for exactly 1; any other value, including 0, selects the second
        // string resource.
        mDateFishCar.setText(data.is_car == 1 ? mActivity.getString(R.string.yes_car) : mActivity.getString(R.string.no_car));
        mDateFishCost.setText(data.is_charge == 1 ? mActivity.getString(R.string.free) : mActivity.getString(R.string.charge));
        // about_type 1 and 2 map to their own strings; every other value, such as 0 or 3, falls
        // through to date_type3.
        if (data.about_type == 1) {
            mDateFishTeach.setText(R.string.date_type1);
        } else if (data.about_type == 2) {
            mDateFishTeach.setText(R.string.date_type2);
        } else {
            mDateFishTeach.setText(R.string.date_type3);
        }

        // A null or empty fish_type skips the whole block, so the four slots keep their text and
        // visibility from the previous refresh.
        if (!(data.fish_type == null || data.fish_type.size() <= 0)) {
            for (int i = 0; i < data.fish_type.size() && i < 4; i++) {
                // Each slot shows the label of the fish code at position i.
                mDateFishTypeList.get(i).setText(FishPlaceHelper.getFishType(data.fish_type.get(i)) + " ");
            }
            // With 2 codes, slots 0 and 1 are shown and slots 2 and 3 are hidden; with 4 or more
            // codes, all four slots are shown and codes past the fourth are dropped.
            if (data.fish_type.size() < 4) {
                for (int i = 0; i < 4; i++) {
                    if (i < data.fish_type.size()) {
                        mDateFishTypeList.get(i).setVisibility(View.VISIBLE);
                    } else {
                        mDateFishTypeList.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    mDateFishTypeList.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Returns the same root on every call; an Android View can have only one parent, so it can be
     * attached in one place at a time.
     */
    public View getView(){
        return mParent;
    }



}
