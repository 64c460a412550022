/*
 * A tag-picking screen that is started for a result and hands the user's choices back to the
 * caller. It has four single-choice groups (three date tags, eight place tags, two cost tags, two
 * car tags) and twelve fish tags that toggle on their own. Each group keeps an int flag beside the
 * views' selected state, and every click listener updates both together. onCreate finds the views
 * and sets the defaults before initView attaches the listeners. When the finish button is pressed,
 * send() packs the flags into the result Intent and closes the activity.
 */
package com.zaldetia.xiaohua.fishdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The selection state lives only in these fields and in each view's selected flag. Nothing is
 * saved to or restored from savedInstanceState, so a recreated activity starts again from the
 * defaults set in onCreate.
 */
public class RelevantTagsActivity extends BaseActivity{
    /**
     * The caller compares the request code it receives in onActivityResult with this constant to
     * know the result came from this screen.
     */
    public static final int REQUEST_CODE_RELEVANT = 2002;

    /**
     * This name is passed to the analytics page-end call in onPause.
     */
    private final String mPageName = "RelevantTagsActivity";

    private NavigationBar mNaviBar;
    private View mBack;
    private TextView mSendBtn;

    private TextView mDateTypeTag1;
    private TextView mDateTypeTag2;
    private TextView mDateTypeTag3;

    private TextView mPlaceTypeTag1;
    private TextView mPlaceTypeTag2;
    private TextView mPlaceTypeTag3;
    private TextView mPlaceTypeTag4;
    private TextView mPlaceTypeTag5;
    private TextView mPlaceTypeTag6;
    private TextView mPlaceTypeTag7;
    private TextView mPlaceTypeTag8;

    private TextView mCharge;
    private TextView mFree;

    private TextView mYesCar;
    private TextView mNoCar;

    private TextView mFishTypeTag1;
    private TextView mFishTypeTag2;
    private TextView mFishTypeTag3;
    private TextView mFishTypeTag4;
    private TextView mFishTypeTag5;
    private TextView mFishTypeTag6;
    private TextView mFishTypeTag7;
    private TextView mFishTypeTag8;
    private TextView mFishTypeTag9;
    private TextView mFishTypeTag10;
    private TextView mFishTypeTag11;
    private TextView mFishTypeTag12;

    /**
     * These are the extra keys send() writes. The caller must read the same constants: ints for
     * date, car, cost and place, and a String ArrayList for fish.
     */
    public static final String BUNDLE_DATE_TYPE = "bundle_date_type";
    public static final String BUNDLE_CAR_TYPE = "bundle_car_type";
    public static final String BUNDLE_COST_TYPE = "bundle_cost_type";
    public static final String BUNDLE_PLACE_TYPE = "bundle_place_type";
    public static final String BUNDLE_FISHI_TYPE = "bundle_fish_type";

    /**
     * Each single-choice group keeps a 1-based index of its selected tag. For example, date 1..3,
     * place 1..8, cost 1 = free and 2 = charge, car 1 = yes and 2 = no. A fish flag is 0 while its
     * tag is selected.
     */
    private int flagDateType = 1;
    private int flagPlaceType = 1;
    private int flagCost = 1;
    private int flagCar = 1;
    /**
     * Fish tag 1 is the only fish tag that starts selected, so only its flag starts at 0. onCreate
     * highlights its view to match.
     */
    private int flagFish1 = 0;
    /**
     * The other fish flags start at their own tag number, which means unselected. Each toggle
     * switches between 0 and that same number, so a fish flag only ever holds 0 or its tag number.
     */
    private int flagFish2 = 2;
    private int flagFish3 = 3;
    private int flagFish4 = 4;
    private int flagFish5 = 5;
    private int flagFish6 = 6;
    private int flagFish7 = 7;
    private int flagFish8 = 8;
    private int flagFish9 = 9;
    private int flagFish10 = 10;
    private int flagFish11 = 11;
    private int flagFish12 = 12;

    /**
     * send() fills this list with the numbers of the selected fish tags as strings, and the list
     * is what goes into the result.
     */
    private ArrayList<String> fishType = new ArrayList<String>();

    /**
     * Only send() sets a result. An activity that finishes without calling setResult returns
     * RESULT_CANCELED with no data, so the caller should check the result code before it reads any
     * extras.
     */
    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, RelevantTagsActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_RELEVANT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or each lookup would
        // return null.
        setContentView(R.layout.activity_relevant_tags);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.relevant_tags_title));
        mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        // The listener field is initialized while the activity is constructed, before onCreate
        // runs, so it is already non-null when it is passed here.
        mSendBtn = mNaviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, getString(R.string.finish), mSendClickListener);
        // The finish button starts enabled, so the user can return the defaults without touching
        // any tag.
        mSendBtn.setEnabled(true);

        mDateTypeTag1 = (TextView)findViewById(R.id.date_type_tag1);
        mDateTypeTag2 = (TextView)findViewById(R.id.date_type_tag2);
        mDateTypeTag3 = (TextView)findViewById(R.id.date_type_tag3);
        // The first date tag is the default. The flag is set again here to match the highlighted
        // view, keeping view state and flag in step from the start.
        mDateTypeTag1.setSelected(true);
        flagDateType = 1;

        mPlaceTypeTag1 = (TextView)findViewById(R.id.place_type_tag1);
        mPlaceTypeTag2 = (TextView)findViewById(R.id.place_type_tag2);
        mPlaceTypeTag3 = (TextView)findViewById(R.id.place_type_tag3);
        mPlaceTypeTag4 = (TextView)findViewById(R.id.place_type_tag4);
        mPlaceTypeTag5 = (TextView)findViewById(R.id.place_type_tag5);
        mPlaceTypeTag6 = (TextView)findViewById(R.id.place_type_tag6);
        mPlaceTypeTag7 = (TextView)findViewById(R.id.place_type_tag7);
        mPlaceTypeTag8 = (TextView)findViewById(R.id.place_type_tag8);
        // The first place tag is the default, with flag 1, matching the field's initial value.
        mPlaceTypeTag1.setSelected(true);
        flagPlaceType = 1;

        mCharge = (TextView)findViewById(R.id.charge_type_tag1);
        mFree = (TextView)findViewById(R.id.charge_type_tag2);
        // Cost defaults to free (1). The selected view and the flag are changed together.
        mFree.setSelected(true);
        flagCost = 1;

        mYesCar = (TextView)findViewById(R.id.car_type_tag1);
        mNoCar = (TextView)findViewById(R.id.car_type_tag2);
        // The car group defaults to its second tag, "no car", so the flag is 2. Untouched, send()
        // reports car 2 and cost 1.
        mNoCar.setSelected(true);
        flagCar = 2;

        mFishTypeTag1 = (TextView)findViewById(R.id.fish_type_tag1);
        mFishTypeTag2 = (TextView)findViewById(R.id.fish_type_tag2);
        mFishTypeTag3 = (TextView)findViewById(R.id.fish_type_tag3);
        mFishTypeTag4 = (TextView)findViewById(R.id.fish_type_tag4);
        mFishTypeTag5 = (TextView)findViewById(R.id.fish_type_tag5);
        mFishTypeTag6 = (TextView)findViewById(R.id.fish_type_tag6);
        mFishTypeTag7 = (TextView)findViewById(R.id.fish_type_tag7);
        mFishTypeTag8 = (TextView)findViewById(R.id.fish_type_tag8);
        mFishTypeTag9 = (TextView)findViewById(R.id.fish_type_tag9);
        mFishTypeTag10 = (TextView)findViewById(R.id.fish_type_tag10);
        mFishTypeTag11 = (TextView)findViewById(R.id.fish_type_tag11);
        mFishTypeTag12 = (TextView)findViewById(R.id.fish_type_tag12);
        // Fish tag 1 starts highlighted (its flag starts at 0).
        mFishTypeTag1.setSelected(true);

        // This must run after every tag view has been found, because it calls setOnClickListener
        // on each field.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These calls report page activity to the Umeng analytics agent as the activity resumes
        // and pauses.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported with the same page name constant.
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Each single-choice group shares one listener that branches on the clicked view's id. Each
     * fish tag gets its own listener that always acts on its own field.
     */
    private void initView() {
        mDateTypeTag1.setOnClickListener(mDateTypeListener);
        mDateTypeTag2.setOnClickListener(mDateTypeListener);
        mDateTypeTag3.setOnClickListener(mDateTypeListener);

        mPlaceTypeTag1.setOnClickListener(mPlaceTypeListener);
        mPlaceTypeTag2.setOnClickListener(mPlaceTypeListener);
        mPlaceTypeTag3.setOnClickListener(mPlaceTypeListener);
        mPlaceTypeTag4.setOnClickListener(mPlaceTypeListener);
        mPlaceTypeTag5.setOnClickListener(mPlaceTypeListener);
        mPlaceTypeTag6.setOnClickListener(mPlaceTypeListener);
        mPlaceTypeTag7.setOnClickListener(mPlaceTypeListener);
        mPlaceTypeTag8.setOnClickListener(mPlaceTypeListener);

        mCharge.setOnClickListener(mCostListener);
        mFree.setOnClickListener(mCostListener);

        mYesCar.setOnClickListener(mCarListener);
        mNoCar.setOnClickListener(mCarListener);

        mFishTypeTag1.setOnClickListener(mFishType1Listener);
        mFishTypeTag2.setOnClickListener(mFishType2Listener);
        mFishTypeTag3.setOnClickListener(mFishType3Listener);
        mFishTypeTag4.setOnClickListener(mFishType4Listener);
        mFishTypeTag5.setOnClickListener(mFishType5Listener);
        mFishTypeTag6.setOnClickListener(mFishType6Listener);
        mFishTypeTag7.setOnClickListener(mFishType7Listener);
        mFishTypeTag8.setOnClickListener(mFishType8Listener);
        mFishTypeTag9.setOnClickListener(mFishType9Listener);
        mFishTypeTag10.setOnClickListener(mFishType10Listener);
        mFishTypeTag11.setOnClickListener(mFishType11Listener);
        mFishTypeTag12.setOnClickListener(mFishType12Listener);
    }

    private View.OnClickListener mSendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            send();
        }
    };

    /**
     * Only one date tag can be selected at a time. The listener chooses the branch by the clicked
     * view's id, sets the flag, and clears the other two views.
     */
    private View.OnClickListener mDateTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Example: a tap on date tag 2 sets flag 2, selects tag 2 and deselects tags 1 and 3.
            // A view whose id matches none of the branches changes nothing.
            if(view.getId() == R.id.date_type_tag1){
                flagDateType = 1;
                mDateTypeTag1.setSelected(true);
                mDateTypeTag2.setSelected(false);
                mDateTypeTag3.setSelected(false);
            } else if (view.getId() == R.id.date_type_tag2){
                flagDateType = 2;
                mDateTypeTag1.setSelected(false);
                mDateTypeTag2.setSelected(true);
                mDateTypeTag3.setSelected(false);
            } else if(view.getId() == R.id.date_type_tag3){
                flagDateType = 3;
                mDateTypeTag1.setSelected(false);
                mDateTypeTag2.setSelected(false);
                mDateTypeTag3.setSelected(true);
            }
        }
    };

    /**
     * This works like the date listener, for eight tags. Each branch selects one tag, clears the
     * other seven and stores that tag's 1-based number.
     */
    private View.OnClickListener mPlaceTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Adding a place tag needs a new field, a findViewById call, a listener registration
            // in initView, a new branch here, and a setSelected(false) for it in every existing
            // branch.
            if(view.getId() == R.id.place_type_tag1){
                mPlaceTypeTag1.setSelected(true);
                mPlaceTypeTag2.setSelected(false);
                mPlaceTypeTag3.setSelected(false);
                mPlaceTypeTag4.setSelected(false);
                mPlaceTypeTag5.setSelected(false);
                mPlaceTypeTag6.setSelected(false);
                mPlaceTypeTag7.setSelected(false);
                mPlaceTypeTag8.setSelected(false);
                flagPlaceType = 1;
            } else if(view.getId() == R.id.place_type_tag2){
                mPlaceTypeTag1.setSelected(false);
                mPlaceTypeTag2.setSelected(true);
                mPlaceTypeTag3.setSelected(false);
                mPlaceTypeTag4.setSelected(false);
                mPlaceTypeTag5.setSelected(false);
                mPlaceTypeTag6.setSelected(false);
                mPlaceTypeTag7.setSelected(false);
                mPlaceTypeTag8.setSelected(false);
                flagPlaceType = 2;
            }else if(view.getId() == R.id.place_type_tag3){
                mPlaceTypeTag1.setSelected(false);
                mPlaceTypeTag2.setSelected(false);
                mPlaceTypeTag3.setSelected(true);
                mPlaceTypeTag4.setSelected(false);
                mPlaceTypeTag5.setSelected(false);
                mPlaceTypeTag6.setSelected(false);
                mPlaceTypeTag7.setSelected(false);
                mPlaceTypeTag8.setSelected(false);
                flagPlaceType = 3;
            }else if(view.getId() == R.id.place_type_tag4){
                mPlaceTypeTag1.setSelected(false);
                mPlaceTypeTag2.setSelected(false);
                mPlaceTypeTag3.setSelected(false);
                mPlaceTypeTag4.setSelected(true);
                mPlaceTypeTag5.setSelected(false);
                mPlaceTypeTag6.setSelected(false);
                mPlaceTypeTag7.setSelected(false);
                mPlaceTypeTag8.setSelected(false);
                flagPlaceType = 4;
            }else if(view.getId() == R.id.place_type_tag5){
                mPlaceTypeTag1.setSelected(false);
                mPlaceTypeTag2.setSelected(false);
                mPlaceTypeTag3.setSelected(false);
                mPlaceTypeTag4.setSelected(false);
                mPlaceTypeTag5.setSelected(true);
                mPlaceTypeTag6.setSelected(false);
                mPlaceTypeTag7.setSelected(false);
                mPlaceTypeTag8.setSelected(false);
                flagPlaceType = 5;
            }else if(view.getId() == R.id.place_type_tag6){
                mPlaceTypeTag1.setSelected(false);
                mPlaceTypeTag2.setSelected(false);
                mPlaceTypeTag3.setSelected(false);
                mPlaceTypeTag4.setSelected(false);
                mPlaceTypeTag5.setSelected(false);
                mPlaceTypeTag6.setSelected(true);
                mPlaceTypeTag7.setSelected(false);
                mPlaceTypeTag8.setSelected(false);
                flagPlaceType = 6;
            }else if(view.getId() == R.id.place_type_tag7){
                mPlaceTypeTag1.setSelected(false);
                mPlaceTypeTag2.setSelected(false);
                mPlaceTypeTag3.setSelected(false);
                mPlaceTypeTag4.setSelected(false);
                mPlaceTypeTag5.setSelected(false);
                mPlaceTypeTag6.setSelected(false);
                mPlaceTypeTag7.setSelected(true);
                mPlaceTypeTag8.setSelected(false);
                flagPlaceType = 7;
            }else if(view.getId() == R.id.place_type_tag8){
                mPlaceTypeTag1.setSelected(false);
                mPlaceTypeTag2.setSelected(false);
                mPlaceTypeTag3.setSelected(false);
                mPlaceTypeTag4.setSelected(false);
                mPlaceTypeTag5.setSelected(false);
                mPlaceTypeTag6.setSelected(false);
                mPlaceTypeTag7.setSelected(false);
                mPlaceTypeTag8.setSelected(true);
                flagPlaceType = 8;
            }
        }
    };

    /**
     * Two-way choice. Selecting one tag clears the other. flagCost becomes 2 for charge and 1 for
     * free.
     */
    private View.OnClickListener mCostListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.charge_type_tag1){
                flagCost = 2;
                mCharge.setSelected(true);
                mFree.setSelected(false);
            } else if(view.getId() == R.id.charge_type_tag2){
                flagCost = 1;
                mCharge.setSelected(false);
                mFree.setSelected(true);
            }
        }
    };

    /**
     * The car tag with id car_type_tag1 means yes (flag 1) and car_type_tag2 means no (flag 2).
     * Example: tapping "yes" after the default sets flag 1 and moves the highlight from mNoCar to
     * mYesCar.
     */
    private View.OnClickListener mCarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.car_type_tag1){
                flagCar = 1;
                mYesCar.setSelected(true);
                mNoCar.setSelected(false);
            } else if(view.getId() == R.id.car_type_tag2){
                flagCar = 2;
                mYesCar.setSelected(false);
                mNoCar.setSelected(true);
            }
        }
    };

    /**
     * This toggles fish tag 1 alone. It does not read which view was clicked; it always flips
     * mFishTypeTag1 and flagFish1.
     */
    private View.OnClickListener mFishType1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view flips from its own current state and the flag flips on its own, so they
            // stay matched only because they started matched. Example: tag 1 starts selected with
            // flag 0. One click gives unselected with flag 1, and a second click gives selected
            // with flag 0.
            mFishTypeTag1.setSelected(!mFishTypeTag1.isSelected());
            if(flagFish1 ==  0){
                flagFish1 = 1;
            } else {
                flagFish1 = 0;
            }
        }
    };

    /**
     * The same toggle for fish tag 2. Here the unselected value is 2, not 1, and so on for each
     * later listener up to 12.
     */
    private View.OnClickListener mFishType2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag2.setSelected(!mFishTypeTag2.isSelected());
            if(flagFish2 ==  0){
                flagFish2 = 2;
            } else {
                flagFish2 = 0;
            }
        }
    };

    private View.OnClickListener mFishType3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag3.setSelected(!mFishTypeTag3.isSelected());
            if(flagFish3 ==  0){
                flagFish3 = 3;
            } else {
                flagFish3 = 0;
            }
        }
    };

    private View.OnClickListener mFishType4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag4.setSelected(!mFishTypeTag4.isSelected());
            if(flagFish4 ==  0){
                flagFish4 = 4;
            } else {
                flagFish4 = 0;
            }
        }
    };

    private View.OnClickListener mFishType5Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag5.setSelected(!mFishTypeTag5.isSelected());
            if(flagFish5 ==  0){
                flagFish5 = 5;
            } else {
                flagFish5 = 0;
            }
        }
    };

    private View.OnClickListener mFishType6Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag6.setSelected(!mFishTypeTag6.isSelected());
            if(flagFish6 ==  0){
                flagFish6 = 6;
            } else {
                flagFish6 = 0;
            }
        }
    };

    private View.OnClickListener mFishType7Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag7.setSelected(!mFishTypeTag7.isSelected());
            if(flagFish7 ==  0){
                flagFish7 = 7;
            } else {
                flagFish7 = 0;
            }
        }
    };

    private View.OnClickListener mFishType8Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag8.setSelected(!mFishTypeTag8.isSelected());
            if(flagFish8 ==  0){
                flagFish8 = 8;
            } else {
                flagFish8 = 0;
            }
        }
    };

    private View.OnClickListener mFishType9Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag9.setSelected(!mFishTypeTag9.isSelected());
            if(flagFish9 ==  0){
                flagFish9 = 9;
            } else {
                flagFish9 = 0;
            }
        }
    };

    private View.OnClickListener mFishType10Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag10.setSelected(!mFishTypeTag10.isSelected());
            if(flagFish10 ==  0){
                flagFish10 = 10;
            } else {
                flagFish10 = 0;
            }
        }
    };

    private View.OnClickListener mFishType11Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag11.setSelected(!mFishTypeTag11.isSelected());
            if(flagFish11 ==  0){
                flagFish11 = 11;
            } else {
                flagFish11 = 0;
            }
        }
    };

    /**
     * Last fish toggle. Its flag switches between 0 (selected) and 12.
     */
    private View.OnClickListener mFishType12Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mFishTypeTag12.setSelected(!mFishTypeTag12.isSelected());
            if(flagFish12 ==  0){
                flagFish12 = 12;
            } else {
                flagFish12 = 0;
            }
        }
    };

    /**
     * Turns the current field state into the activity result and closes the screen. It runs only
     * from the finish button's listener.
     */
    private void send(){
        // A zero flag means that tag is selected, so that tag's number is appended as a string.
        // The checks run in tag order, so the list comes out ascending. Example: with tags 1 and 5
        // selected, the list holds "1" and "5". With none selected, the list is empty.
        if(flagFish1 == 0) {fishType.add(String.valueOf(1));}
        if(flagFish2 == 0) {fishType.add(String.valueOf(2));}
        if(flagFish3 == 0) {fishType.add(String.valueOf(3));}
        if(flagFish4 == 0) {fishType.add(String.valueOf(4));}
        if(flagFish5 == 0) {fishType.add(String.valueOf(5));}
        if(flagFish6 == 0) {fishType.add(String.valueOf(6));}
        if(flagFish7 == 0) {fishType.add(String.valueOf(7));}
        if(flagFish8 == 0) {fishType.add(String.valueOf(8));}
        if(flagFish9 == 0) {fishType.add(String.valueOf(9));}
        if(flagFish10 == 0) {fishType.add(String.valueOf(10));}
        if(flagFish11 == 0) {fishType.add(String.valueOf(11));}
        if(flagFish12 == 0) {fishType.add(String.valueOf(12));}
        // This Intent names no component. It only carries the extras back through setResult.
        Intent intent = new Intent();
        // Value ranges: date 1 to 3, car 1 (yes) or 2 (no), cost 1 (free) or 2 (charge), place 1
        // to 8.
        intent.putExtra(BUNDLE_DATE_TYPE, flagDateType);
        intent.putExtra(BUNDLE_CAR_TYPE, flagCar);
        intent.putExtra(BUNDLE_COST_TYPE, flagCost);
        intent.putExtra(BUNDLE_PLACE_TYPE, flagPlaceType);
        // The fish list is written with the String ArrayList extra method, so the caller must read
        // it with the matching getter.
        intent.putStringArrayListExtra(BUNDLE_FISHI_TYPE, fishType);
        setResult(RESULT_OK, intent);
        // The two ints are joined to the string as digits, not added. Example: car 2 and cost 1
        // log as "!!!!!!!21".
        LLLog.e("!!!!!!!" + flagCar + flagCost);
        // finish() comes after setResult, so the caller's onActivityResult receives RESULT_OK
        // together with these extras.
        finish();
    }
}
