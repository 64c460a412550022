/*
 * Process-wide application object that stores itself in a static field during onCreate so any code
 * can reach it through getApp(). Startup sets up Fresco over an OkHttp client, registers two
 * location providers and asks for an address, whose callback fills the latitude, longitude, city
 * and address fields. It also keeps shared state for the app: the soft keyboard height measured by
 * BaseActivity, login session and profile values, live room selection and fish place data.
 * Session, nickname, member id and avatar URL are written through to a private preferences file
 * and lazily read back when the in-memory copy is empty.
 */
package com.zaldetia.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.location.Address;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zaldetia.lib.cache.IDatabaseNewCreatedListener;
import com.zaldetia.lib.location.BaiduLocationProvider;
import com.zaldetia.lib.location.GoogleLocationProvider;
import com.zaldetia.lib.location.LLLocationMananger;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.ThirdAccountUtil;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.fishplace.FishPlaceData;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseApplication
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getApp() returns null before the application is created.
     */
    private static BaseApplication mApp = null;

    public static BaseApplication getApp() {
        return mApp;
    }

    private boolean mIsDebug = false;

    /**
     * Zero until BaseActivity's layout listener stores a measured keyboard height.
     */
    private int keyboardHeight;
    public String latitude;
    public String longitude;
    public String mCity;
    public Address address;

    /**
     * Duplicates are not filtered, and getDbListener hands out this same list rather than a copy.
     */
    private ArrayList<IDatabaseNewCreatedListener> mDbListeners = new ArrayList<IDatabaseNewCreatedListener>();

    public void addDatabaseNewCreatedListener(IDatabaseNewCreatedListener l) {
        mDbListeners.add(l);
    }

    public String getUserName() {
        // A random name is produced up front, and it is returned when both account lookups come
        // back empty or either one throws.
        String random = ThirdAccountUtil.getRandomUserName();
        try {
            String weixin = ThirdAccountUtil.getAccountWeixin(this);
            if (!TextUtils.isEmpty(weixin)) {
                return weixin;
            }

            String account = ThirdAccountUtil.getAccountWeibo(this);
            if (!TextUtils.isEmpty(account)) {
                return account;
            } else {
                return random;
            }
        } catch (Exception ex) {

        }
        return random;
    }

    public ArrayList<IDatabaseNewCreatedListener> getDbListener() {
        return mDbListeners;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;

        // Fresco is initialized here, before any activity starts, with the OkHttp client as its
        // network layer for image requests.
        OkHttpClient okHttpClient = new OkHttpClient();
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this, okHttpClient)
                .build();
        Fresco.initialize(this, config);

        initDebugMode();

        // A failure in initial() is printed and ignored; provider registration and the address
        // request still run.
        try {
            LLLocationMananger.getInstance().initial();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LLLocationMananger.getInstance().registerProvider(BaiduLocationProvider.getInsatnce());
        LLLocationMananger.getInstance().registerProvider(GoogleLocationProvider.getInsatnce());

        // The address result arrives through locationCallBack.
        tryLbs();
    }

    private void initDebugMode() {
        ApplicationInfo info = this.getApplicationInfo();
        // FLAG_DEBUGGABLE reflects the build's debuggable setting.
        if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { // debug版本
            mIsDebug = true;
        } else {
            mIsDebug = false;
        }
    }

    private static final String SP_MAIN_NAME = "sp_main";

    public static final String SP_XIAOHUA = "main_xiaohua";

    /**
     * Returns the "sp_main" file; session and profile values live in the separate SP_XIAOHUA file.
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(SP_MAIN_NAME, Context.MODE_PRIVATE);
    }

    private static final String KEY_HAS_UPLOAD_USERNAME = "has_upload_username";

    public void setHasUploadUserName() {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_HAS_UPLOAD_USERNAME, 1);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    public boolean getHasUploadUserName() {
        // A missing key reads as 0, which yields false.
        int result = getSharedPreferences().getInt(KEY_HAS_UPLOAD_USERNAME, 0);
        return result == 1 ? true : false;
    }

    public void tryLbs() {
        LLLocationMananger.getInstance().getAddress(true, locationCallBack);
    }

    public boolean isDebug() {
        return true;
    }

    public void onAppMemoryLow() {
    }

    public boolean isKeyboardHeightCanUsed() {
        // Uses the same ds516 pixel threshold as isKeyboardHeightCanSet, so a stored height above
        // that minimum is usable.
        int mPanelMinHeight = getResources().getDimensionPixelSize(R.dimen.ds516);
        return keyboardHeight > mPanelMinHeight;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public boolean isKeyboardHeightCanSet(int height) {
        int mPanelMinHeight = getResources().getDimensionPixelSize(R.dimen.ds516);
        return height > mPanelMinHeight ? true : false;
    }

    private LiveRoomData mClickLiveRoomData;

    public void setLiveRoomData(LiveRoomData data) {
        this.mClickLiveRoomData = data;
    }

    public LiveRoomData getClickLiveRoomData() {
        return mClickLiveRoomData;
    }

    private boolean mIsLiveRoomChanged;

    public void setLiveRoomChanged(boolean result) {
        mIsLiveRoomChanged = result;
    }

    public boolean getIsLiveRoomChanged() {
        return mIsLiveRoomChanged;
    }

    private double mLng;

    public void setLng(double lng) {
        this.mLng = lng;
    }

    public double getLng() {
        // Parses the string set by the location callback, giving 0 before any fix.
        return longitude != null ? Double.valueOf(longitude) : 0;
    }

    private double mLat;

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public double getLat() {
        return latitude != null ? Double.valueOf(latitude) : 0;
    }

    private String mRet;

    public void setRet(String ret) {
        this.mRet = ret;
    }

    public String getRet() {
        return mRet;
    }

    private List<FishPlaceData> mData;

    public void setFishPlaceData(List<FishPlaceData> data) {
        this.mData = data;
    }

    public List<FishPlaceData> getFishPlaceData() {
        return mData;
    }

    public static final String KEY_SESSION = "session";

    private String mSession;

    public void setLoginSession(String session) {
        String key = KEY_SESSION;
        // Stored synchronously in the SP_XIAOHUA file and then cached in memory.
        SharedPreferences sp = getApp().getSharedPreferences(SP_XIAOHUA, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, session);
        editor.commit();
        mSession = session;
    }

    public String getLoginSession() {
        // An empty cache forces a read from preferences; the stored default is "", so until a
        // session is saved this reads preferences on every call.
        if (TextUtils.isEmpty(mSession)) {
            String key = KEY_SESSION;
            mSession = getApp().getSharedPreferences(SP_XIAOHUA, MODE_PRIVATE).getString(key, "");
        }
        return mSession;
    }

    private String mAddress;

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getAddress() {
        // First address line of the last successful fix, or "" when there is none;
        // Address.getAddressLine returns null when it has no lines.
        return address != null ? address.getAddressLine(0) : "";
    }

    private String mNickName;

    public void setNickName(String nickName) {
        String key = "user_nickname";
        SharedPreferences sp = getApp().getSharedPreferences(SP_XIAOHUA, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, nickName);
        editor.commit();
        mNickName = nickName;
    }

    public String getNickName() {
        if (TextUtils.isEmpty(mNickName)) {
            String key = "user_nickname";
            mNickName = getApp().getSharedPreferences(SP_XIAOHUA, MODE_PRIVATE).getString(key, "");
        }
        return mNickName;
    }

    private String mMemberId;

    public void setMemberId(String memberId) {
        LLLog.e("2222 setMenberid: " + memberId);
        String key = "member_id";
        SharedPreferences sp = getApp().getSharedPreferences(SP_XIAOHUA, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, memberId);
        editor.commit();
        mMemberId = memberId;
    }

    public String getMemberId() {
        if (TextUtils.isEmpty(mMemberId)) {
            String key = "member_id";
            mMemberId = getApp().getSharedPreferences(SP_XIAOHUA, MODE_PRIVATE).getString(key, "");
        }
        return mMemberId;
    }

    private String mHeadUrl;

    public void setHeadUrl(String headUrl) {
        String key = "user_head_url";
        SharedPreferences sp = getApp().getSharedPreferences(SP_XIAOHUA, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, headUrl);
        editor.commit();
        mHeadUrl = headUrl;
    }

    public String getHeadUrl() {
        if (TextUtils.isEmpty(mHeadUrl)) {
            String key = "user_head_url";
            mHeadUrl = getApp().getSharedPreferences(SP_XIAOHUA, MODE_PRIVATE).getString(key, "");
        }
        return mHeadUrl;
    }

    private String mAddressTv;

    public void setAddressTv(String addressTv) {
        this.mAddressTv = addressTv;
    }

    public String getAddressTv() {
        // Null, empty and the placeholder literal all come back as "".
        return TextUtils.isEmpty(mAddressTv)
                || mAddressTv.equals("未填写") ? "" : mAddressTv;
    }

    private String mSign;

    public void setSign(String sign) {
        this.mSign = sign;
    }

    public String getSign() {
        return TextUtils.isEmpty(mSign)
                || mSign.equals("未填写") ? "" : mSign;
    }

    private String mBirthday;

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getBirthday() {
        return TextUtils.isEmpty(mBirthday)
                || mBirthday.equals("未填写") ? "" : mBirthday;
    }

    private String mFishAge;

    public void setFishAge(String fishAge) {
        this.mFishAge = fishAge;
    }

    public String getFishAge() {
        return TextUtils.isEmpty(mFishAge) ? "" : mFishAge;
    }

    public String getCity() {
        return !TextUtils.isEmpty(mCity) ? mCity : "";
    }

    public String getCityCode() {
        // Postal code of the last fix, which Address may report as null.
        return address != null ? address.getPostalCode() : "";
    }

    public boolean mIsLogout = false;

    public boolean getIsLogout() {
        return mIsLogout;
    }

    public void setIsLogout(boolean isLogout) {
        this.mIsLogout = isLogout;
    }

    LLLocationMananger.LocationCallBack locationCallBack = new LLLocationMananger.LocationCallBack() {

        @Override
        public void onLocationGeted(int resultCode, String errorString, Address item) {
            // Result code 0 with a non-null address counts as success; any other result leaves all
            // fields unchanged.
            if (resultCode == 0 && item != null) {
                // The address is stored before the coordinates are read, so it stays updated even
                // if the extraction below fails.
                address = item;
                String gotLat, gotLong;
                String city;
                try {
                    // Address.getLatitude and getLongitude throw IllegalStateException when no
                    // coordinate is set; the return then keeps the previous latitude, longitude
                    // and city.
                    gotLat = String.valueOf(item.getLatitude());
                    gotLong = String.valueOf(item.getLongitude());
                    city = item.getLocality();
                    LLLog.e("22222: " + gotLat + ";; : " + gotLong);
                    LLLog.e("BaseApplication" + city);
                } catch (IllegalStateException e) {
                    LLLog.e(e.getMessage());
                    return;
                }
                if (!TextUtils.isEmpty(gotLat) && !TextUtils.isEmpty(gotLong)) {
                    BaseApplication.this.latitude = gotLat;
                    BaseApplication.this.longitude = gotLong;
                }
                // An empty locality keeps the previously known city.
                if (!TextUtils.isEmpty(city)) {
                    mCity = city;
                }
            }
        }
    };

    private boolean mHasShowMutiImageTip = false;

    private String mSelectCity;

    public void setSelectCity(String selectCity) {
        this.mSelectCity = selectCity;
    }

    public String getSelectCity() {
        return mSelectCity;
        
    }

}
