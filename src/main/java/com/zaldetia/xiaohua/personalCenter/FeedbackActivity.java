/*
 * Lets the user write feedback and send it to a server. The submit listener checks the text, then
 * SendContentTask posts it with the login session off the UI thread and reads a JSON reply. Status
 * 1 shows a success toast and closes the screen; anything else shows the raw reply as a toast.
 * Touches outside the focused EditText hide the soft keyboard.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

import org.json.JSONObject;

/**
 * 意见反馈界面
 */

public class FeedbackActivity extends BaseActivity {
	/**
	 * 标题栏
	 */
	private NavigationBar mNaviBar;
	/**
	 * 返回上一个界面的响应按钮
	 */
	private View mBack;
	
	/**
	 * Edit
	 * 用户反馈信息
	 */
	private EditText mFeedbackEdit;
	/**
	 * 确认按钮
	 */
	private Button mSubmit;
	
	private ImageView mNaviPlaceholder;
	
	/**
	 * Written by the submit listener just before the task starts, and read by the task's
	 * background step.
	 */
	private String content = "" ;
	
	
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.feedback));
		mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
		// Adds a view from layout meiyongkongjian4 on the right of the bar; its click listener
		// does nothing.
		mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.meiyongkongjian4,mClickNaviPlaceholderListener);
		mFeedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		mSubmit = (Button) findViewById(R.id.submit_btn);
		mSubmit.setOnClickListener(mSubmitListener);
	}

	private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};
	
	/**
	 * 建议提交点击事件
	 */
	private View.OnClickListener mSubmitListener = new View.OnClickListener() {
		public void onClick(View v) {
			content = mFeedbackEdit.getText().toString();
			// Empty text is refused; otherwise length counts UTF-16 chars, so 500 passes and 501
			// is refused.
			if (TextUtils.isEmpty(content)) {
				showToast("意见不为空！");
				return;
			} else if(content.length() > 500) {
				showToast("意见不能超过500字");
				return ;
			}
			mSendContentTask = new SendContentTask();
			mSendContentTask.execute();
		}
	};
	
	private SendContentTask mSendContentTask;
	
	private class SendContentTask extends LLAsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... arg0) {
			String result = null;
			try {
				NetWorkCore network = new NetWorkCore("https://feedback.example/app/feedback/add.html");
				network.addPostData("session", BaseApplication.getApp().getLoginSession());
				network.addPostData("content", content);
				result = network.postNetData();
				LLLog.e("postLive result: " + result);
			} catch (Exception e1) {
				// Any network failure returns null, which onPostExecute treats as a failed submit.
				result = null;
			}
			return result;
		}

		protected void onPostExecute(String result) {
			boolean status = false;
			try {
				JSONObject jo = new JSONObject(result);
				// optInt gives 0 for a missing or non-numeric status, so only an explicit 1 counts
				// as success; a parse error also leaves status false.
				if (jo.optInt("status") == 1) {
					status = true;
				} else {
					status = false;
				}
			} catch (Exception e) {
				//request success, but get result error.
			}

			if(status) {
				FeedbackActivity.this.showToast(R.string.feeback_success);
				finish();
			} else {
				FeedbackActivity.this.showToast(result);
			}
			super.onPostExecute(result);
		}
		
		public void cancel(){
			// Clears the activity's reference to this task before cancelling it.
			mSendContentTask = null;
			super.cancel();
		}
	}
	


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on finger-down and always passes the event on, so taps still reach their
		// views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// Bounds are strict: for an EditText at left 20, top 100, width 300, height 50, a
			// touch at (200, 120) keeps the keyboard, while one at (200, 200) or on the edge x =
			// 20 hides it.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
