/*
 * Shows one fishing place passed in as a FishPlaceData extra. onCreate binds these fields to
 * views: the navigation bar, photo, name, address, owner contact, introduction, place type, charge
 * flag and up to three fish types. It then calls initData to check whether the place is already
 * bookmarked. Bookmarks live in one private SharedPreferences string in which each marked place's
 * originData is followed by "@@@". The mark button appends to that string and initData splits it,
 * and both set mHasFavor, so a place is appended at most once per screen. Tapping the photo opens
 * a preview, and tapping the phone number starts a call.
 */
package com.zaldetia.xiaohua.fishplace;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.util.SelectPicPopupWindow;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.main.FishPlaceHelper;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FishingDetailsActivity extends BaseActivity {
    /**
     * Extra key shared by startActivity, which writes the FishPlaceData, and onCreate, which reads
     * it back.
     */
    public static final String BUNDLE_FISH_PLACE = "bundle_fish_place";

    private NavigationBar mNaviBar;
    private ImageView mNaviPlaceholder;
    private ImageView mNaviShare;
    private ImageView mNaviMark;

    private TextView mFishPlaceAddr;
    private SimpleDraweeView mFishPlaceImage;
    private TextView mFishPlaceName;
    private TextView mFishMemberName;
    private TextView mFishMemberPhone;
    private TextView mFishPlaceIntro;
    private TextView mFishPlaceType;
    private TextView mFishPlacePrice;
    private List<TextView> mFishPlaceFishTypes;

    private FishPlaceData mData;

    /**
     * Set to true once this place is known to be in the bookmark string, either by initData at
     * startup or by the mark button; while it is true, the mark button does nothing.
     */
    private boolean mHasFavor = false;

    private ImageView mPraise;

    SelectPicPopupWindow menuWindow;

    private final String mPageName = "FishingDetailsActivity";

    /**
     * Entry point for opening the screen; onCreate needs the extra set here to be present.
     */
    public static void startActivity(Context context, FishPlaceData data) {
        Intent intent = new Intent(context, FishingDetailsActivity.class);
        intent.putExtra(BUNDLE_FISH_PLACE, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishing_detail);
        Intent intent = getIntent();
        mData = (FishPlaceData) intent.getExtras().get(BUNDLE_FISH_PLACE);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.fish_place_detail_title));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.meiyongkongjian7, mClickNaviPlaceholderListener);
        mNaviMark = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.widget_nb_item_mark, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps the same place from being appended twice: after a first tap, or
                        // when initData has already found the place, later taps change nothing.
                        if (!mHasFavor) {
                            SharedPreferences sp = getSharedPreferences("sp_fish_place_mark_list", Context.MODE_PRIVATE);
                            String markList = sp.getString("key_fish_place_mark_list", "");
                            String newMarkList;
                            // Each entry is stored with a trailing "@@@", so appending is plain
                            // concatenation; for example, marking A and then B stores "A@@@B@@@",
                            // which initData splits back into A and B.
                            if (!TextUtils.isEmpty(markList)) {
                                newMarkList = markList + mData.originData + "@@@";
                            } else {
                                newMarkList = mData.originData + "@@@";
                            }

                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("key_fish_place_mark_list", newMarkList);
                            // commit writes synchronously, so the mark is stored before the toast
                            // and the icon change.
                            editor.commit();
                            showToast(R.string.mark_success_tip);
                            mNaviMark.setImageResource(R.mipmap.nb_marked);
                            mHasFavor = true;
                        }
                    }
                });

        mFishPlaceImage =  (SimpleDraweeView) findViewById(R.id.fish_place_detail_image);
        mFishPlaceAddr = (TextView) findViewById(R.id.fish_place_detail_addr);
        mFishPlaceName = (TextView) findViewById(R.id.fish_place_detail_name);
        mFishMemberName = (TextView) findViewById(R.id.fish_place_detail_member_name);
        mFishMemberPhone = (TextView) findViewById(R.id.fish_place_detail_member_phone);
        mFishPlaceIntro = (TextView) findViewById(R.id.fish_place_detail_intro);
        mFishPlaceType = (TextView) findViewById(R.id.fish_place_detail_place_type);
        mFishPlacePrice = (TextView) findViewById(R.id.fish_place_detail_price);
        // Three fixed slots for fish types, filled in order below; types beyond the third have no
        // slot.
        mFishPlaceFishTypes = new ArrayList<TextView>();
        mFishPlaceFishTypes.add((TextView) findViewById(R.id.fish_place_detail_fish_type1));
        mFishPlaceFishTypes.add((TextView) findViewById(R.id.fish_place_detail_fish_type2));
        mFishPlaceFishTypes.add((TextView) findViewById(R.id.fish_place_detail_fish_type3));

        mFishMemberPhone.setOnClickListener(mCallPhoneListener);
        // Only the first image is shown, and only if it is a non-empty string; otherwise the view
        // keeps its layout default and gets no click handler.
        if (mData.images != null && mData.images.size() > 0 && !TextUtils.isEmpty(mData.images.get(0))) {
            final ArrayList<String> images = mData.images;
            Uri uri = Uri.parse(mData.images.get(0));
            mFishPlaceImage.setImageURI(uri);
            mFishPlaceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview opens at index 0 with the full image list, so every image of the
                    // place can be paged through.
                    ImagePreviewActivity.startActivity(FishingDetailsActivity.this, 0, images);
                }
            });
        }

        mFishPlaceAddr.setText(mData.area_info);
        mFishPlaceName.setText(mData.name);

        // A null or empty owner name or phone falls back to the unknown string.
        if (!TextUtils.isEmpty(mData.master_name)) {
            mFishMemberName.setText(mData.master_name);
        } else {
            mFishMemberName.setText(R.string.unknow);
        }
        if (!TextUtils.isEmpty(mData.master_phone)) {
            mFishMemberPhone.setText(mData.master_phone);
        } else {
            mFishMemberPhone.setText(R.string.unknow);
        }

        mFishPlaceIntro.setText(mData.introduction);

        mFishPlaceType.setText(FishPlaceHelper.getFishPlaceType(mData.type));

        // Only a price above 1 counts as charged: 0 or 1 shows free, and 2 shows charge.
        if (mData.price > 1) {
            mFishPlacePrice.setText(R.string.charge);
        } else {
            mFishPlacePrice.setText(R.string.free);
        }

        // The size of fish_type decides how many slots to fill (1, 2, or 3 for anything larger),
        // and each label comes from the entry at the same index in fish_type_codes.
        if (mData.fish_type != null && mData.fish_type.size() > 0) {
            if (mData.fish_type.size() == 1) {
                mFishPlaceFishTypes.get(0).setText(FishPlaceHelper.getFishType(mData.fish_type_codes.get(0)));
            } else if (mData.fish_type.size() == 2) {
                mFishPlaceFishTypes.get(0).setText(FishPlaceHelper.getFishType(mData.fish_type_codes.get(0)));
                mFishPlaceFishTypes.get(1).setText(FishPlaceHelper.getFishType(mData.fish_type_codes.get(1)));
            } else {
                for (int i = 0; i < 3; i++) {
                    mFishPlaceFishTypes.get(i).setText(FishPlaceHelper.getFishType(mData.fish_type_codes.get(i)));
                }
            }
        }
        // Runs last because it updates mNaviMark, which is created above.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(FishingDetailsActivity.this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Marks the button only on an exact originData match. String.split drops trailing empty
     * pieces, so the final "@@@" adds no empty entry, and an empty originData is skipped entirely.
     */
    private void initData() {
        SharedPreferences sp = getSharedPreferences("sp_fish_place_mark_list", Context.MODE_PRIVATE);
        String markList = sp.getString("key_fish_place_mark_list", "");
        if (!TextUtils.isEmpty(markList)) {
            String[] markStrList = markList.split("@@@");
            if (markStrList != null && markStrList.length > 0) {
                if (!TextUtils.isEmpty(mData.originData)) {
                    for (String markFishPlace : markStrList) {
                        if (mData.originData.equals(markFishPlace)) {
                            mNaviMark.setImageResource(R.mipmap.nb_marked);
                            mHasFavor = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Click handler for the right-hand placeholder view; it does nothing.
     */
    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Starts a direct call to the owner's number with ACTION_CALL, which on Android requires the
     * CALL_PHONE permission; with no number it shows a toast instead.
     */
    private View.OnClickListener mCallPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mData.master_phone)) {
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mData.master_phone));
                startActivity(callIntent);
            } else {
                showToast("未知号码");
            }

        }
    };

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            v.getId();
        }
    };

    private View.OnClickListener mPraiseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPraise.setVisibility(View.GONE);
        }
    };
}
