/*
 * Inflates the list header, which holds a search label, three filter labels and their anchor
 * layouts, and routes taps on the labels to the owning FishPlaceFragment. The fragment adds
 * getView() as a list header and uses the three layouts as drop-down anchors. refreshHeaderView
 * must be called before the labels respond.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;

public class FishPlaceHeader {
    
    private Activity mActivity;
    private View mParent;
    private View mTypeSelectLayout;
    private TextView mSearchPlace;
    private TextView mCostType;
    private TextView mDistanceType;
    private TextView mDiaochangType;
    private FishPlaceFragment mFragment;
    /**
     * Anchors the fragment passes to its drop-down menus, in the order cost, distance, place type.
     */
    private View mTypeSelectLayout1;//找到布局
    private View mTypeSelectLayout2;//找到布局
    private View mTypeSelectLayout3;//找到布局
    
    /**
     * Views are only looked up here; click handling waits for refreshHeaderView.
     */
    public FishPlaceHeader(Activity activity, FishPlaceFragment fragment) {
        mActivity = activity;
        mFragment = fragment;

        mParent = LayoutInflater.from(mActivity).inflate(R.layout.fish_place_header, null);
        mTypeSelectLayout = mParent.findViewById(R.id.type_select_layout);
        mTypeSelectLayout1 = mParent.findViewById(R.id.type_select_layout1);
        mTypeSelectLayout2 = mParent.findViewById(R.id.type_select_layout2);
        mTypeSelectLayout3 = mParent.findViewById(R.id.type_select_layout3);
        mCostType = (TextView) mParent.findViewById(R.id.cost_type);
        mDistanceType = (TextView) mParent.findViewById(R.id.distance_type);
        mDiaochangType = (TextView) mParent.findViewById(R.id.diaochang_tpye);
        mSearchPlace = (TextView) mParent.findViewById(R.id.search_place);
    }
    
    /**
     * Each call replaces the existing listeners, so calling it again does not stack handlers.
     * Every tap forwards straight to the fragment, which opens a menu or the search screen.
     */
    public void refreshHeaderView() {
        mSearchPlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragment.handleSearchPlaceListener();
            }
        });
        mCostType.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mFragment.handleCostTypeListener();
            }
        });
        
        mDistanceType.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mFragment.handleDistanceTypeListener();
            }
        });  
        mDiaochangType.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mFragment.handleDiaochangTypeListener();
            }
        });  
    }
    
    
    
    public View getTypeSelectLayout1() {
        return mTypeSelectLayout1;
    }
    public View getTypeSelectLayout2() {
        return mTypeSelectLayout2;
    }
    public View getTypeSelectLayout3() {
        return mTypeSelectLayout3;
    }
    /**
     * The inflated root, which the fragment adds to its list as the header view.
     */
    public View getView() {
        return mParent;
    }
    
}
