/*
 * Builds the reminder-settings screen: a navigation bar with the settings title and a back button,
 * plus three row views for system notices, likes and replies. onCreate inflates the layout, looks
 * up the bar and the rows, and then calls initView to attach a click listener to each row.
 */
package com.zaldetia.xiaohua.personalCenter.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

/**
 * Function: 提醒设置
 */
public class AlertActivity extends BaseActivity {


    private NavigationBar mNaviBar;
    private View mBack;
    private View mXiTongMegBtn;//系统通知
    private View mZanBtn;//点赞我
    private View mHuifuBtn;//回复

    /**
     * Opens this screen from the caller with an explicit intent that carries no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AlertActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.setting), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        // The back button view is kept in mBack; this class attaches no listener to it.
        mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);


        // The rows are looked up after setContentView, because findViewById returns null until the
        // layout is set.
        mXiTongMegBtn= findViewById(R.id.xitong_tongzhi_btn);
        mZanBtn= findViewById(R.id.zan_wo_btn);
        mHuifuBtn= findViewById(R.id.huifu_btn);

        // initView must run after the three row fields are assigned, since it calls
        // setOnClickListener on each of them.
        initView();
    }

    private void initView() {
        mXiTongMegBtn.setOnClickListener(mXiTongMegListener);
        mZanBtn.setOnClickListener(mZanListener);
        mHuifuBtn.setOnClickListener(mHuifuListener);
    }

    /**
     * Listener fields are initialized when the activity object is constructed, before onCreate, so
     * they exist by the time initView attaches them.
     */
    private View.OnClickListener mXiTongMegListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    private View.OnClickListener mZanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    private View.OnClickListener mHuifuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

}
