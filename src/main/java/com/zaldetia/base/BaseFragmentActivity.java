/*
 * Base screen for the app's activities. onCreate gives each instance an id from LLUniqueId, plays
 * the entry transition and registers a layout listener that reports keyboard visibility through
 * onKeyboardShow. Each onResume asks every IRefresh view under the content view to refresh, then
 * schedules a delayed preload that hands onGetPreLoadListView's list to onPreLoad. onStop cancels
 * that list's refresh and onDestroy drops any pending preload. It also offers a shared progress
 * dialog, toasts and soft-keyboard helpers.
 */
package com.zaldetia.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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

public class BaseFragmentActivity extends FragmentActivity implements IScrollable {

	/**
	 * Read both in onCreate and in finish, so a subclass must set it before this onCreate runs for
	 * the entry animation to use it.
	 */
	protected int mActivityAnimType = 0;
	private ProgressDialog mProgressDialog;
	private final int PRELOAD_DELAY = 100;
	/**
	 * Null until onCreate runs; each onCreate takes a fresh id.
	 */
	private LLUniqueId mId = null;
	private boolean mIsScroll = false;
	protected final Handler mHandler = new Handler();
	/**
	 * One shared instance, so removeCallbacks can cancel a pending post before a new one is
	 * queued.
	 */
	private final Runnable preLoadRunnable = new Runnable() {

		@Override
		public void run() {
			onPreLoad(onGetPreLoadListView());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LLLog.e("2222 onCreate: " + getClass().getName());
		mId = LLUniqueId.gen();
		addGlobalLayoutListener();
		ActivityTransHelper.startActivityAnim(this, mActivityAnimType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		mProgressDialog = null;
		// Drops a queued preload so onPreLoad cannot run after the activity is destroyed.
		mHandler.removeCallbacks(preLoadRunnable);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the screen cancels any refresh still running on the preload list.
		LLListView lv = onGetPreLoadListView();
		if (null != lv) {
			lv.cancelRefresh();
		}
	}

	/**
	 * Subclasses override this to name the list to preload; with the default, onPreLoad receives
	 * null.
	 */
	public LLListView onGetPreLoadListView() {
		return null;
	}

	@Override
	public void onPreLoad(LLListView listView) {
	}

	// 重新载入可见区域的图片
	public void onResumeLoadResource() {
		FrameLayout content = (FrameLayout) this.findViewById(android.R.id.content);
		int count = content.getChildCount();
		for (int i = 0; i < count; i += 1) {
			refreshImage(content.getChildAt(i));
		}
		// Removing first collapses several resumes within 100 ms into a single preload.
		mHandler.removeCallbacks(preLoadRunnable);
		mHandler.postDelayed(preLoadRunnable, PRELOAD_DELAY);
	}

	/**
	 * Walks the tree depth-first; a view that is both IRefresh and ViewGroup refreshes itself
	 * before its children.
	 */
	private void refreshImage(View view) {
		if (null == view) {
			return;
		}
		if (view instanceof IRefresh) {
			IRefresh r = (IRefresh) view;
			r.refresh();
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i += 1) {
				refreshImage(vg.getChildAt(i));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeLoadResource();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityTransHelper.finishActivityAnim(this, mActivityAnimType);
	}

	public void showToast(String str) {
		LLUtilHelper.showToast(getApplicationContext(), str);
	}

	public void showToast(int id) {
		LLUtilHelper.showToast(getApplicationContext(), getResources().getString(id));
	}

	public void showProgressDialog() {
		// One dialog is reused; nothing is shown once the activity is finishing, and a dialog that
		// is already showing is left alone.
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
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void addGlobalLayoutListener() {
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
					int viewHeight = 0;
					View rootView = getRootView();
					if (null != rootView) {
						viewHeight = rootView.getHeight();
					}
					// Example: root height 1920 and content height 1100 differ by 820, which is
					// over 200, so onKeyboardShow(true); this fires on every layout pass, so
					// repeated calls with the same value are expected.
					int rootViewHeight = getWindow().getDecorView().getRootView().getHeight();
					if (rootViewHeight - viewHeight > 200) {
						onKeyboardShow(true);
					} else {
						onKeyboardShow(false);
					}
				} catch (Exception ex) {
				}
			}
		});
	}

	private View getRootView() {
		View view = null;
		try {
			// Any exception from the lookup is swallowed and null is returned, so the caller keeps
			// a height of 0.
			view = findViewById(android.R.id.content);
		} catch (Exception ex) {
		}
		return view;
	}

	protected void onKeyboardShow(boolean isShow) {

	}

	public void hideSoftKeyPad(View view) {
		try {
			// A null view, or one without a window token, leaves the keyboard as it is.
			if (null != view && null != view.getWindowToken()) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Throwable ex) {
			LLLog.e(ex.getMessage());
		}
	}

	public void showSoftKeyPad(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
		return mIsScroll;
	}

	@Override
	public void setIsScroll(boolean isScroll) {
		mIsScroll = isScroll;
	}
}
