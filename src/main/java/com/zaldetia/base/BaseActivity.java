/*
 * Base activity that other screens extend to share lifecycle work. On create it takes a unique id,
 * starts watching layout passes to measure the soft keyboard, and plays the entry animation chosen
 * by mActivityAnimType. On each resume it walks the content view tree to refresh every IRefresh
 * view, then schedules onPreLoad on mHandler after a short delay. Subclasses plug in through hooks
 * such as onGetPreLoadListView, onPreLoad, onKeyboardHeightChanged and handleMessage. The measured
 * keyboard height is stored in BaseApplication, so all activities share one value.
 */
package com.zaldetia.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.zaldetia.lib.image.IRefresh;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.util.ActivityTransHelper;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLUtilHelper;

/**
 * Activity base.
 */
public class BaseActivity extends Activity implements IScrollable, Handler.Callback {

    /**
     * 软键盘初始时标示
     */
    public static final byte KEYBOARD_STATE_INIT = -1;
    /**
     * 软键盘隐藏时标示
     */
    public static final byte KEYBOARD_STATE_HIDE = -2;
    /**
     * 软键盘显示时标示
     */
    public static final byte KEYBOARD_STATE_SHOW = -3;

    /**
     * Delay in milliseconds between a resume and the scheduled onPreLoad call.
     */
    private final int PRELOAD_DELAY = 100;

    /**
     * Read in onCreate and again in finish, so a subclass must set it before super.onCreate runs
     * for the entry animation to use it.
     */
    protected int mActivityAnimType = 0;

    private ProgressDialog mProgressDialog;

    /**
     * Null until onCreate assigns it, so getUniqueId returns null before then.
     */
    private LLUniqueId mId = null;

    private boolean mIsScroll = false;

    /**
     * Built with this activity as its Handler.Callback, so every message sent to it reaches
     * handleMessage first; it also carries the delayed preload runnable.
     */
    public final Handler mHandler = new Handler(BaseActivity.this);

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LLLog.e("22222 onCreate: " + this.getClass().getName());
        mId = LLUniqueId.gen();
        // Registered once per onCreate; the listener then runs on every layout pass of the decor
        // view.
        addGlobalLayoutListener();
        ActivityTransHelper.startActivityAnim(this, mActivityAnimType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeLoadResource();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The subclass hook decides which list has its refresh cancelled; with the default null
        // nothing happens.
        LLListView lv = onGetPreLoadListView();
        if (lv != null) {
            lv.cancelRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before its reference is dropped, and the pending preload is
        // removed so onPreLoad cannot run after destruction.
        dismissProgressDialog();
        mProgressDialog = null;
        mHandler.removeCallbacks(preLoadRunnable);
    }

    /**
     * Default of null means no preload list: onStop skips cancelling and onPreLoad receives null.
     */
    public LLListView onGetPreLoadListView() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish() with the same type used on create.
        ActivityTransHelper.finishActivityAnim(this, mActivityAnimType);
    }

    public void showToast(String str) {
        // Uses the application context so the toast does not hold this activity.
        LLUtilHelper.showToast(getApplicationContext(), str);
    }

    public void showToast(int id) {
        LLUtilHelper.showToast(getApplicationContext(),
                getResources().getString(id));
    }

    /**
     * The dialog is created once and reused; nothing is shown once the activity is finishing, and
     * a dialog already on screen is not shown twice.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Layout tracking state: whether the first pass has been seen, the tallest content height so
     * far, and the height from the previous pass.
     */
    private boolean mLayoutHasInit = false;

    private int mMaxHeight = 0;

    private int mPreHeight = 0;

    protected void addGlobalLayoutListener() {
        this.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        try {
                            View rootView = getRootView();
                            int height = 0;
                            if (rootView != null) {
                                height = rootView.getHeight();
                            }
                            int rootViewHeight = getWindow().getDecorView()
                                    .getRootView().getHeight();
                            // On the first pass the current height becomes the maximum, so no
                            // keyboard can be detected yet; later passes only raise the maximum.
                            if (!mLayoutHasInit) {
                                mLayoutHasInit = true;
                                mMaxHeight = height;
                            } else {
                                mMaxHeight = mMaxHeight < height ? height
                                        : mMaxHeight;
                            }

                            // a drop below the tallest seen height is taken as the soft keyboard
                            if (mLayoutHasInit && mMaxHeight > height
                                    && height != mPreHeight) {
                                // Example: maximum 1800, current 1000 gives 800; with a 1920 decor
                                // height the cap is 1920*2/3 = 1280, so 800 is kept if it also
                                // exceeds the ds516 minimum and differs from the stored value.
                                int keyboadrHeight = mMaxHeight - height;
                                if (BaseApplication.getApp()
                                        .isKeyboardHeightCanSet(keyboadrHeight)) {
                                    if (keyboadrHeight < rootViewHeight * 2 / 3) {
                                        if (BaseApplication.getApp()
                                                .getKeyboardHeight() != keyboadrHeight) {
                                            BaseApplication.getApp()
                                                    .setKeyboardHeight(
                                                            keyboadrHeight);
                                            onKeyboardHeightChanged(keyboadrHeight);
                                        }
                                    }
                                }
                            }
                            // Updated on every pass so a repeated equal height does not trigger a
                            // second measurement.
                            mPreHeight = height;
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Hook called only when a newly accepted keyboard height differs from the stored one.
     */
    protected void onKeyboardHeightChanged(int height) {

    }

    /**
     * Returns the android.R.id.content frame, or null if the lookup throws.
     */
    public View getRootView() {
        View rootView = null;
        try {
            rootView = findViewById(android.R.id.content);
        } catch (Exception e) {
        }
        return rootView;
    }

    protected void onKeyboardShow(boolean isShow) {

    }

    /**
     * Does nothing when the view is null or not attached to a window; HIDE_NOT_ALWAYS leaves a
     * keyboard that was forced open in place.
     */
    public void hideSoftKeyPad(View view) {
        try {
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable ex) {
            LLLog.e(ex.getMessage());
        }
    }

    public void showSoftKeyPad(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 makes a plain, non-forced request to show the keyboard for this view.
            imm.showSoftInput(view, 0);
        } catch (Throwable ex) {
            LLLog.e(ex.getMessage());
        }
    }

    @Override
    public LLUniqueId getUniqueId() {
        return mId;
    }

    @Override
    public boolean isScroll() {
        return this.mIsScroll;
    }

    @Override
    public void setIsScroll(boolean scroll) {
        this.mIsScroll = scroll;
    }

    @Override
    public void onPreLoad(final LLListView lv) {

    }

    /**
     * Asks the subclass hook for the list at run time, so the list passed to onPreLoad is the one
     * current when the delay expires.
     */
    private final Runnable preLoadRunnable = new Runnable() {

        @Override
        public void run() {
            onPreLoad(onGetPreLoadListView());
        }
    };

    /**
     * Depth first: a view that is both IRefresh and a ViewGroup refreshes itself before its
     * children.
     */
    private void refreshImage(View cv) {
        if (cv != null) {
            if (cv instanceof IRefresh) {
                IRefresh child = (IRefresh) cv;
                child.refresh();
            }
            if (cv instanceof ViewGroup) {
                ViewGroup child = (ViewGroup) cv;
                int count = child.getChildCount();
                for (int index = 0; index < count; index++) {
                    refreshImage(child.getChildAt(index));
                }
            }
        }
    }

    public void onResumeLoadResource() {
        FrameLayout rl = (FrameLayout) findViewById(android.R.id.content);
        int count = rl.getChildCount();
        for (int index = 0; index < count; index++) {
            refreshImage(rl.getChildAt(index));
        }
        // Removing before posting keeps at most one pending preload, so resumes within
        // PRELOAD_DELAY collapse into a single call.
        mHandler.removeCallbacks(preLoadRunnable);
        mHandler.postDelayed(preLoadRunnable, PRELOAD_DELAY);
    }

}
