/*
 * Shows a page of six entry buttons, each of which opens one activity with the host HomeActivity
 * as its context. onCreateView looks the buttons up, and onActivityCreated attaches their click
 * listeners through initView, so initView depends on onCreateView having run first. The listener
 * fields are final and built with the fragment, so they exist before initView uses them.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldetia.base.BaseFragment;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.found.AppStoreActivity;
import com.zaldetia.xiaohua.found.MagpieBridgeActivity;
import com.zaldetia.xiaohua.found.NearActivity;
import com.zaldetia.xiaohua.found.NoticeActivity;
import com.zaldetia.xiaohua.found.PlayActivity;
import com.zaldetia.xiaohua.found.TopicActivity;

public class ThirdFragment extends BaseFragment {

    /**
     * Set in onAttach; null until the fragment is attached.
     */
    private HomeActivity mActivity;

    private View mTopic;
    private View mHotActivity;
    private View mMagpieBridge;
    private View mNotice;
    private View mJob;
    private View mAppStore;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity or this cast throws; every button starts its activity
        // from mActivity.
        mActivity = (HomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means this call does not apply the root's layout parameters
        // from the XML.
        View view = inflater.inflate(R.layout.activity_third, null);
        mTopic = view.findViewById(R.id.topic_btn);
        mHotActivity = view.findViewById(R.id.activity_btn);
        mMagpieBridge = view.findViewById(R.id.magpie_bridge_btn);
        mNotice = view.findViewById(R.id.notice_btn);
        mJob = view.findViewById(R.id.job_btn);
        mAppStore = view.findViewById(R.id.appstore_btn);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the button fields are set by the time the listeners are
        // attached.
        initView();
    }

    private void initView() {
        mTopic.setOnClickListener(mTopicListener);
        mHotActivity.setOnClickListener(mHotActivityListener);
        mMagpieBridge.setOnClickListener(mMagpieBridgeListener);
        mNotice.setOnClickListener(mNoticeListener);
        mJob.setOnClickListener(mJobListener);
        mAppStore.setOnClickListener(mAppStoreListener);
    }

    /**
     * Each listener below forwards to a static startActivity on its target class and passes the
     * host activity.
     */
    private final View.OnClickListener mTopicListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TopicActivity.startActivity(mActivity);
        }
    };

    private final View.OnClickListener mHotActivityListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PlayActivity.startActivity(mActivity);
        }
    };

    private final View.OnClickListener mMagpieBridgeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MagpieBridgeActivity.startActivity(mActivity);
        }
    };

    private final View.OnClickListener mNoticeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NoticeActivity.startActivity(mActivity);
        }
    };

    /**
     * The job button opens NearActivity.
     */
    private final View.OnClickListener mJobListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NearActivity.startActivity(mActivity);
        }
    };

    private final View.OnClickListener mAppStoreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AppStoreActivity.startActivity(mActivity);
        }
    };


}
