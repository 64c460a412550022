/*
 * Shows the "mine" tab: login state, name, signature and avatar, plus entries that open the
 * personal-centre pages. On each resume with a login session, GetPersonInfoTask posts the session,
 * stores the parsed profile in mPersonInfoModel and sign, and then calls refreshView; without a
 * session refreshView runs at once and shows the login button. Tapping the avatar when logged in
 * opens the image chooser, and its result goes through onActivityResult to uploadImage.
 * UploadHeadTask compresses and posts the picture, and on success swaps the shown avatar after
 * evicting the old URL from Fresco's caches. A successful login result also triggers refreshView.
 * The host activity must be a HomeActivity, because it is cast to one.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.base.BaseFragment;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.ImageUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.util.SelectPicPopupWindow;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.personalCenter.AboutMineActivity;
import com.zaldetia.xiaohua.personalCenter.FeedbackActivity;
import com.zaldetia.xiaohua.personalCenter.MyAboutActivity;
import com.zaldetia.xiaohua.personalCenter.MyDateManagerActivity;
import com.zaldetia.xiaohua.personalCenter.PersonInfoActivity;
import com.zaldetia.xiaohua.personalCenter.PersonInfoData;
import com.zaldetia.xiaohua.personalCenter.PersonInfoModel;
import com.zaldetia.xiaohua.personalCenter.PlaceFavorActivity;
import com.zaldetia.xiaohua.personalCenter.SettingActivity;
import com.zaldetia.xiaohua.personalCenter.UserAgreementActivity;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;
import com.nineoldandroids.view.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    /**
     * Set in onAttach by a cast, so attaching to any other activity type throws
     * ClassCastException.
     */
    private HomeActivity mActivity;

    /**
     * Request code for the login screen; a RESULT_OK under it redraws the header.
     */
    public static final int REQUEST_CODE_LOGIN_MINI = 40001;
    /**
     * Request code for the image chooser; the first path in its "image_list" extra is uploaded as
     * the new avatar.
     */
    public static final int REQUEST_CODE_HEAD = 40002;
    private LinearLayout mMineLayout;
    private TextView mLoginBtn;
    private SimpleDraweeView mUserImage;
    private TextView mNickName;
    private TextView mIntroduction;
    private TextView mPersonSetting;
    private String nickName = "";
    private String mUserId;
    private String mUserName;
    /**
     * Last avatar URL handed to Fresco; before a new one is shown, its memory and both disk cache
     * entries are removed, so a reused address is fetched again instead of served from cache.
     */
    private String mUserUrl;
    /**
     * Profile from the last successful GetPersonInfoTask, null until then; refreshView checks it
     * before every use.
     */
    private PersonInfoModel mPersonInfoModel;
    private String mIntro;
    private PersonInfoData mData;
    private GetPersonInfoTask mGetPersonInfoTask;
    private UploadHeadTask mUploadHeadTask;
    /**
     * Signature from the last successful profile load; empty means the introduction line is
     * blanked.
     */
    private String sign = "";
    private RelativeLayout mRootView;

    private View mPersonalInfo;
    private View mMyAbout;
    private View mFishingManager;
    private View mPlaceFavor;
    private View mFeedback;
    private View mModify;
    private View mAboutMine;
    private View mCommendFriend;
    private View mSetting;
    private LayoutInflater mInflater;

    /**
     * Created anew on each tap of the recommend entry; itemsOnClick dismisses it.
     */
    SelectPicPopupWindow menuWindow;


    /**
     * Used for both the login button and the avatar while logged out.
     */
    private final View.OnClickListener mOnClickMobileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startLoginActivity();

        }
    };
    private final View.OnClickListener mUserAgreementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserAgreementActivity.startActivity(mActivity);
        }
    };

    /**
     * Login-gated entry: with a non-empty session it opens the page, otherwise it shows a login
     * prompt toast and starts the login screen; the next two listeners and the feedback listener
     * follow the same rule.
     */
    private final View.OnClickListener mPersonalInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty( BaseApplication.getApp().getLoginSession() )) {
                PersonInfoActivity.startActivity(getActivity());
            } else {
                showToast("请先登录");
                startLoginActivity();
            }
        }
    };

    private final View.OnClickListener mMyAboutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty( BaseApplication.getApp().getLoginSession() )) {
                showToast("请先登录");
                startLoginActivity();
            } else {
                MyAboutActivity.startActivity(getActivity());
            }
        }
    };

    private final View.OnClickListener mFishingManagerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty( BaseApplication.getApp().getLoginSession() )) {
                showToast("请先登录");
                startLoginActivity();
            } else {
                MyDateManagerActivity.startActivity(getActivity());
            }
        }
    };

    /**
     * Opens its page without checking for a session.
     */
    private final View.OnClickListener mPlaceFavorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            PlaceFavorActivity.startActivity(getActivity());
        }
    };

    private final View.OnClickListener mFeeckbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty( BaseApplication.getApp().getLoginSession() )) {
                showToast("请先登录");
                startLoginActivity();
            } else {
                FeedbackActivity.startActivity(getActivity());
            }
        }
    };

    private final View.OnClickListener mAboutMineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AboutMineActivity.startActivity(getActivity());
        }
    };


    /**
     * Shows the popup anchored at the bottom centre of mRootView, with itemsOnClick handling its
     * items.
     */
    private final View.OnClickListener mCommendFriendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //实例化SelectPicPopupWindow
            menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
            //显示窗口
            menuWindow.showAtLocation(mRootView, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        }
    };

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Every item tap first closes the popup window.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {

                default:
                    break;
            }
        }
    };

    /**
     * Needs no session; it is attached in refreshView rather than initView, so each redraw sets it
     * again.
     */
    private final View.OnClickListener mSettingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SettingActivity.startActivity(getActivity());


        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for UserAgreementActivity; other pages are started with getActivity().
        mActivity = (HomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.mine_fragment, container, false);
        mRootView= (RelativeLayout) view.findViewById(R.id.root_view);
        mPersonalInfo = view.findViewById(R.id.personal_info_btn);
        mMyAbout = view.findViewById(R.id.my_about_btn);
        mFishingManager = view.findViewById(R.id.fishing_manager_btn);
        mPlaceFavor = view.findViewById(R.id.place_favor_btn);
        mFeedback = view.findViewById(R.id.feedback_btn);
        mAboutMine = view.findViewById(R.id.about_mine_btn);
        mSetting = view.findViewById(R.id.setting_btn);

        mMineLayout = (LinearLayout) view.findViewById(R.id.person_info_ll);
        mNickName = (TextView) view.findViewById(R.id.nick_name);
        mIntroduction = (TextView) view.findViewById(R.id.introduction);
        mLoginBtn = (TextView) view.findViewById(R.id.mine_login);
        mUserImage = (SimpleDraweeView) view.findViewById(R.id.person_info_header);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before refreshView only in the sense that both need the views found in
        // onCreateView; together they give the first drawn state.
        initView();
        refreshView();
    }

    /**
     * Attaches the listeners that do not depend on login state, once per view creation.
     */
    private void initView() {
        mPersonalInfo.setOnClickListener(mPersonalInfoListener);
        mMyAbout.setOnClickListener(mMyAboutListener);
        mFishingManager.setOnClickListener(mFishingManagerListener);
        mPlaceFavor.setOnClickListener(mPlaceFavorListener);
        mFeedback.setOnClickListener(mFeeckbackListener);
        mAboutMine.setOnClickListener(mAboutMineListener);

    }

    /**
     * Redraws the header from the session, mPersonInfoModel, sign and the app-wide name and head
     * URL. It runs when the activity is created, on resume without a session, after a login result
     * and after a profile load.
     */
    private void refreshView() {


        mSetting.setOnClickListener(mSettingListener);


        if (!TextUtils.isEmpty( BaseApplication.getApp().getLoginSession())) {

            mLoginBtn.setVisibility(View.GONE);
            mNickName.setVisibility(View.VISIBLE);
            mIntroduction.setVisibility(View.VISIBLE);

            // Name precedence: the app nickname (only once a profile has loaded), then the
            // profile's member_truename, then the app user name.
            if (mPersonInfoModel!=null && mPersonInfoModel.personInfoDatas!=null
                    && !TextUtils.isEmpty(BaseApplication.getApp().getNickName())){
                mNickName.setText( BaseApplication.getApp().getNickName() );
            }else if (mPersonInfoModel!=null && mPersonInfoModel.personInfoDatas!=null
                    && !TextUtils.isEmpty(mPersonInfoModel.personInfoDatas.member_truename)){
                mNickName.setText( mPersonInfoModel.personInfoDatas.member_truename);
            }else {
                mNickName.setText(BaseApplication.getApp().getUserName());
            }
            if(TextUtils.isEmpty(sign)){
                mIntroduction.setText("");
            }else {
                mIntroduction.setText(sign);
            }

            // Replaced by the chooser listener set later in this branch.
            mUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Avatar precedence: the profile avatar unless it is empty or the literal text "null",
            // then the app head URL, then a default picked from the member ID.
            if (mPersonInfoModel != null && mPersonInfoModel.personInfoDatas != null &&
                    !TextUtils.isEmpty(mPersonInfoModel.personInfoDatas.avatar)&& !mPersonInfoModel.personInfoDatas.avatar.equals("null")) {
                // 先清除第一次加载时的缓存
                if (!TextUtils.isEmpty(mUserUrl)) {
                    Uri oldUri = Uri.parse(mUserUrl);
                    Fresco.getImagePipeline().evictFromMemoryCache(oldUri);
                    Fresco.getImagePipelineFactory().getMainDiskStorageCache().remove(new SimpleCacheKey(oldUri.toString()));
                    Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache().remove(new SimpleCacheKey(oldUri.toString()));
                }

                Uri uri = Uri.parse(mPersonInfoModel.personInfoDatas.avatar);
                mUserImage.setImageURI(uri);
                mUserUrl = mPersonInfoModel.personInfoDatas.avatar;
            } else if (!TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())) {
                if (!TextUtils.isEmpty(mUserUrl)) {
                    Uri oldUri = Uri.parse(mUserUrl);
                    Fresco.getImagePipeline().evictFromMemoryCache(oldUri);
                    Fresco.getImagePipelineFactory().getMainDiskStorageCache().remove(new SimpleCacheKey(oldUri.toString()));
                    Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache().remove(new SimpleCacheKey(oldUri.toString()));
                }

                Uri uri = Uri.parse( BaseApplication.getApp().getHeadUrl());
                mUserImage.setImageURI(uri);
                mUserUrl =  BaseApplication.getApp().getHeadUrl();
            } else {
                // 根据用户ID最后一位选择默认头像
                int roundIndex = 0;
                // Without a loaded profile the ID stays empty and index 0 is used.
                String id = "";
                if (mPersonInfoModel != null && mPersonInfoModel.personInfoDatas != null) {
                    id = mPersonInfoModel.personInfoDatas.member_id;
                }

                if (!TextUtils.isEmpty(id)) {
                    // For an ID "1047" the last character 7 gives 7 % 6 = 1; a non-digit last
                    // character makes parseInt throw and leaves the index at 0.
                    char temp = id.charAt(id.length() - 1);
                    try {
                        roundIndex = Integer.parseInt("" + temp);
                        roundIndex = roundIndex % 6;
                    } catch (Exception e) {
                    }
                }

                // Clears any previously set image so the placeholder is what shows.
                mUserImage.setImageURI(null);
                mUserImage.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(roundIndex));
            }


            // Dims the avatar to 0.6 alpha while pressed and restores it on release or cancel;
            // returning false lets the click still fire.
            mUserImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ViewHelper.setAlpha(view, 0.6f);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            ViewHelper.setAlpha(view, 1f);
                            break;
                    }
                    return false;
                }
            });

            mUserImage
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen picture comes back through onActivityResult under
                            // REQUEST_CODE_HEAD.
                            ImageChooserActivity.startActivityForResult(getActivity(), 1, new ArrayList<String>(), 0, MineFragment.REQUEST_CODE_HEAD);
                        }
                    });



        } else {

            // Logged-out state: any avatar is cleared to the default placeholder, and both the
            // avatar and the login button lead to the login screen.
            mUserImage.setImageURI(null);
            mUserImage.getHierarchy().setPlaceholderImage(R.mipmap.default_avtar);


            mLoginBtn.setVisibility(View.VISIBLE);
            mNickName.setVisibility(View.GONE);
            mIntroduction.setVisibility(View.GONE);
            mLoginBtn.setOnClickListener(mOnClickMobileListener);
            mUserImage.setOnClickListener(mOnClickMobileListener);
        }
    }
    // 启动登录页面
    private void startLoginActivity() {
        // Started from the fragment so the result returns to this fragment's onActivityResult.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN_MINI);
    }

	/**
	 * Ignores an empty path. A running upload is cancelled so only the newest picture's result is
	 * applied. The progress dialog shown here is dismissed in onPostExecute.
	 */
	private void uploadImage(String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)){
        if (mUploadHeadTask != null) {
            mUploadHeadTask.cancel();
        }

        ((HomeActivity) getActivity()).showProgressDialog();

        mUploadHeadTask = new UploadHeadTask(imageUrl);
		mUploadHeadTask.execute();}
	}


    /**
     * Background upload of one local image; it returns the raw server reply, or null on any
     * failure.
     */
    private class UploadHeadTask extends LLAsyncTask<Integer, Integer, String> {

        private String mImagePath;

        public UploadHeadTask(String imagePath) {
            mImagePath = imagePath;
        }

        @Override
        protected String doInBackground(Integer... params) {
            String result = null;
            try {
                // Scales the image within 1000 by 1000 bounds; a null bitmap returns null, which
                // later fails JSON parsing and shows the failure toast.
                Bitmap bitmap = ImageUtils.compressImage(mImagePath, 1000.0f, 1000.0f);
                if (bitmap == null) {
                    return null;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Encoded as JPEG at quality 100 into memory; the bitmap is recycled right after,
                // since only the bytes are sent.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                ImageUtils.recycleBitmap(bitmap);
                byte[] buffer = bos.toByteArray();

                // Multipart POST carrying the session and the image bytes.
                NetWorkCore netWorkCore = new NetWorkCore("https://api.host.example/app/member/uploadavatars.html");
                netWorkCore.addPostData("session", BaseApplication.getApp().getLoginSession()) ;

                netWorkCore.addPostData("image",  buffer);
                LLLog.e("sendPost图片的URL:" + buffer);
                result = netWorkCore.postMultiNetData();
                LLLog.e("11111111111"+result);

            } catch (Throwable e) {
            }
            // Any Throwable above leaves this null, which leads to the failure path.
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // Results for a detached fragment are dropped, since getActivity and getString need
            // the fragment attached.
            if (!isAdded()) {
                return;
            }

            ((HomeActivity) getActivity()).dismissProgressDialog();

            // Stays 0 when the reply is null, is not JSON or lacks "status"; only 1 counts as
            // success.
            int status = 0;
            try {
                JSONObject obj = new JSONObject(response);


                status = obj.optInt("status");
                LLLog.e("status" +status);
                if (status == 1) {
                    String url = obj.optString("content");
                    LLLog.e("111111111111111111"+url);

						// "content" carries the new avatar URL; if it is empty the success toast
						// still shows but the avatar is left as it was.
						if (!TextUtils.isEmpty(url)) {

                            if (!TextUtils.isEmpty(mUserUrl)) {
                                Uri oldUri = Uri.parse(mUserUrl);
                                Fresco.getImagePipeline().evictFromMemoryCache(oldUri);
                                Fresco.getImagePipelineFactory().getMainDiskStorageCache().remove(new SimpleCacheKey(oldUri.toString()));
                                Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache().remove(new SimpleCacheKey(oldUri.toString()));
                            }
                            mUserUrl = url;

                            Uri uri = Uri.parse(mUserUrl);
                            mUserImage.setImageURI(uri);

                            // Written through to the profile model and the app so the next
                            // refreshView picks the same URL.
                            if (mPersonInfoModel != null && mPersonInfoModel.personInfoDatas != null) {
                                mPersonInfoModel.personInfoDatas.avatar = mUserUrl;
                            }
                            BaseApplication.getApp().setHeadUrl(mUserUrl);
                    }
                }
            } catch (Exception e) {

            }

            if (status==1) {
                showToast(getString(R.string.upload_head_success_tip));
            } else {
                showToast(getString(R.string.upload_head_fail_tip));
            }

            // Cleared so a later uploadImage does not cancel a finished task.
            mUploadHeadTask = null;
        }

        @Override
        public void cancel() {
            // Passing true lets a running doInBackground be interrupted.
            super.cancel(true);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //完成登录以后回到我的界面，需要重新加载一遍我的界面的数据
        if ( requestCode == REQUEST_CODE_LOGIN_MINI && resultCode == Activity.RESULT_OK) {
            refreshView();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == MineFragment.REQUEST_CODE_HEAD) {
            // Assumes data is present whenever the chooser returns RESULT_OK; only the first path
            // is uploaded.
            ArrayList<String> result = data.getStringArrayListExtra("image_list");
            LLLog.e("222222 MineFragemnt result: "+result);
            if (result != null && result.size() > 0) {
				uploadImage(result.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a session, the redraw waits for loadData's task and happens only if it succeeds;
        // without one, the logged-out state is drawn at once.
        if (!TextUtils.isEmpty( BaseApplication.getApp().getLoginSession())) {
            loadData();
        } else {
            refreshView();
        }
    }

    /**
     * Exposes the root layout that the recommend popup is anchored to.
     */
    public RelativeLayout getRootView() {
        return mRootView;
    }



    /**
     * Each call starts a new GetPersonInfoTask and keeps the newest one in mGetPersonInfoTask.
     */
    private void loadData() {
        mGetPersonInfoTask = new GetPersonInfoTask();
        mGetPersonInfoTask.execute();
    }

    private class GetPersonInfoTask extends LLAsyncTask<Integer, Integer, PersonInfoModel> {

        /**
         * Filled by parserJson in the background and returned whether or not the request worked.
         */
        PersonInfoModel personInfoModel = new PersonInfoModel();

        @Override
        protected PersonInfoModel doInBackground(Integer... params) {

            try {
                NetWorkCore network = new NetWorkCore("https://api.host.example/app/member/getinformation.html");
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                String ret = network.postNetData();
                LLLog.e("zhangsanggggggg"+ret);
                personInfoModel.parserJson(ret);
            } catch (Exception e) { }

            return personInfoModel;
        }

        @Override
        protected void onPostExecute(PersonInfoModel personInfoModels) {

            // Only a successful load replaces mPersonInfoModel, updates the member ID and
            // signature, and redraws.
            if (personInfoModels.isNetSuccess()) {
                mPersonInfoModel = personInfoModels;
                if ( mPersonInfoModel!=null && mPersonInfoModel.personInfoDatas!= null
                        && !TextUtils.isEmpty(mPersonInfoModel.personInfoDatas.member_id)){
                    // The app-wide member ID is updated only when the profile carries a non-empty
                    // one.
                    BaseApplication.getApp().setMemberId(mPersonInfoModel.personInfoDatas.member_id);
                }
                sign = mPersonInfoModel.personInfoDatas.sign;
                // The signature is kept both in this fragment and app-wide.
                BaseApplication.getApp().setSign(sign);

                refreshView();

            }
        }

        @Override
        public void cancel() {
            // Passing true lets a running request be interrupted.
            super.cancel(true);
        }
    }

}
