/*
 * Collects the details of a fishing meetup on one screen and submits them to a server. onCreate
 * fills the date and time from the current clock and sets click handlers that open picker screens
 * for date and time, tags, the two locations and images. onActivityResult copies each picker's
 * extras into the activity's int and list fields and refreshes the matching TextViews. send checks
 * the place, a future time and a non-empty introduction, then passes a snapshot of those fields to
 * AddDateFishTask. The task uploads each image, posts the form with the returned image URLs, and
 * then either finishes the screen or shows the server's message.
 */
package com.zaldetia.xiaohua.fishdate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.city.PickLocActivity;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.ImageUtils;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;
import com.zaldetia.xiaohua.postLive.PostLiveActivity;
import com.zaldetia.xiaohua.postLive.SelectedImageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加约钓
 */
public class AddDateFishActivity extends BaseActivity {

	/**
	 * Page name passed to MobclickAgent.onPageEnd in onPause.
	 */
	private final String mPageName = "AddDateFishActivity";

	private NavigationBar mNaviBar;

	private View mBack;

	private TextView mSendBtn;

	private SelectedImageAdapter mAdapter;

	private GridView mImageGridView;

	/**
	 * Assigned from the adapter only when send passes all of its checks.
	 */
	private List<String> mImageList;

	private View mRelevantBtn;

	private TextView mSelectTagTip;

	private View mLayoutTime;

	private TextView mTvDate;

	private TextView mTvHour;

	private TextView mTvMinute;

	private int mYear;

	/**
	 * Stored 1-based (1..12), unlike Calendar.MONTH, so send subtracts 1 again when it builds the
	 * GregorianCalendar.
	 */
	private int mMonth;

	private int mDay;

	private int mHour;

	private int mMinute;

	private View mPlaceBtn;

	private View mTargetBtn;

	private TextView mPlaceTv;

	private TextView mTargetTv;

	private TextView mTvCarType;

	private TextView mTvCostType;

	private TextView mTvDateType;

	private TextView mTvPlaceType;

	private TextView mIntroTv;

	/**
	 * Car and cost types start at 1, so the first branch of each applies before any tags are
	 * picked.
	 */
	private int mCarType = 1;

	private int mCostType = 1;

	/**
	 * Date and place types start at 0, which setRelevantTag handles in its final else branch.
	 */
	private int mDateType;

	private int mPlaceType;

	private String mAddress;

	/**
	 * Static, so one value is shared by every instance and outlives any single activity; setData
	 * is the only writer in this class.
	 */
	private static RelevantData mData;

	/**
	 * Starts empty and is replaced by the tag picker's list; its toString() form is what gets
	 * posted as fish_type.
	 */
	private List<String> mFishType = new ArrayList<String>();

	private TextView mPlaceTip;

	private TextView mTargetTip;

	/**
	 * The two location request codes let onActivityResult tell which row, pickup or destination, a
	 * PickLocActivity result belongs to.
	 */
	public static final int REQUEST_LOC_PLACE = 1007;

	public static final int REQUEST_LOC_TARGET = 1008;

	/**
	 * Holds the running submit task and is set back to null in onPostExecute.
	 */
	private AddDateFishTask mAddDateFishTask;

	/**
	 * 跳转添加约钓界面
	 * 
	 * @param activity
	 */
	public static void startActivity(Activity activity) {
		// No extras are sent, so the screen always opens with the current time and the default
		// tags.
		Intent intent = new Intent(activity, AddDateFishActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 设置mData的值
	 * 
	 * @param data
	 */
	public static void setData(RelevantData data) {
		mData = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_date_fish);

		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.apply_date));

		mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);

		mSendBtn = mNaviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
				getString(R.string.finish), mSendClickListener);
		// The button stays enabled from the start, because the input is checked in send rather
		// than by disabling the button.
		mSendBtn.setEnabled(true);

		// 相关标记
		mRelevantBtn = findViewById(R.id.relevant_layout_tag);

		// 约钓时间
		mLayoutTime = findViewById(R.id.date_time_layout);
		mLayoutTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickTime();
			}
		});

		mImageGridView = (GridView) findViewById(R.id.image_gridview);
		mImageGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true only for ACTION_MOVE consumes drags so the grid does not scroll
				// on its own, while taps still reach the item click listener.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		mAdapter = new SelectedImageAdapter();
		// Starts with an empty list, so the grid shows no image cells until the chooser returns a
		// list.
		mAdapter.setList(new ArrayList<String>());
		mImageGridView.setAdapter(mAdapter);
		mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an image cell opens the preview at that index. Any other cell opens the
				// chooser, limited to 4 images and seeded with the current list.
				if (mAdapter.isImageItem(position)) {
					ImagePreviewActivity.startActivityForResult(
							AddDateFishActivity.this, position, 4,
							mAdapter.getList(), mAdapter.getList(), ImageChooserActivity.REQUEST_FROM_PREVIEW);
				} else {
					ImageChooserActivity.startActivityForResult(
							AddDateFishActivity.this, 4,
							mAdapter.getList(), 0, PostLiveActivity.REQUEST_FROM_GALLERY);
				}
			}
		});

		// 设置当前默认时间
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 gives the 1..12 form that setTime prints; for
		// example, March gives 2 + 1 = 3.
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		// 约钓时间
		mTvDate = (TextView) findViewById(R.id.add_fish_date);
		mTvHour = (TextView) findViewById(R.id.add_fish_hour);
		mTvMinute = (TextView) findViewById(R.id.add_fish_minute);

		// 相关标记的文字
		mTvCarType = (TextView) findViewById(R.id.car_type);
		mTvCostType = (TextView) findViewById(R.id.charge_type);
		mTvDateType = (TextView) findViewById(R.id.date_type);
		mTvPlaceType = (TextView) findViewById(R.id.place_type);

		// 目的地以及集合地
		mPlaceBtn = findViewById(R.id.place_layout);
		mTargetBtn = findViewById(R.id.target_layout);

		mPlaceTv = (TextView) findViewById(R.id.place_tv);
		mTargetTv = (TextView) findViewById(R.id.target_tv);

		// 提示文字
		mSelectTagTip = (TextView) findViewById(R.id.select_mark_tip);
		mSelectTagTip.setText(getString(R.string.select_tag_tip));

		mPlaceTip = (TextView) findViewById(R.id.place_arrow_tip);
		mPlaceTip.setText(getString(R.string.bus_place_tip));

		mTargetTip = (TextView) findViewById(R.id.target_arrow_tip);
		mTargetTip.setText(getString(R.string.bus_target_tip));

		// 填写详情
		mIntroTv = (TextView) findViewById(R.id.detail_describe_content);

		// These calls must come after the findViewById lookups above, because they write into
		// those views.
		setTime();
		setAddress();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * 各按钮点击事件
	 */
	private void initView() {
		// 相关标记
		mRelevantBtn.setOnClickListener(mRelevantListener);

		// 地点选择
		mPlaceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PickLocActivity.startActivityForResult(
						AddDateFishActivity.this, REQUEST_LOC_PLACE);
			}
		});

		// 目的地选择
		mTargetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PickLocActivity.startActivityForResult(
						AddDateFishActivity.this, REQUEST_LOC_TARGET);
			}
		});
	}

	private View.OnClickListener mSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			send();
		}
	};

	/**
	 * 选择日期时间
	 */
	private void onClickTime() {
		DateTimePickerActivity.startActivityForResult(this);
	}

	/**
	 * 设置日期时间
	 */
	private void setTime() {
		// Builds a "year-MM-dd" string with zero-padding, so month 3 and day 7 give "-03-07". Hour
		// and minute are padded the same way, so 9 and 5 show as "09" and "05".
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(mYear));
		sb.append("-");
		if (mMonth < 10) {
			sb.append("0");
		}
		sb.append(String.valueOf(mMonth));
		sb.append("-");
		if (mDay < 10) {
			sb.append("0");
		}
		sb.append(String.valueOf(mDay));
		mTvDate.setText(sb.toString());

		if (mHour < 10) {
			mTvHour.setText("0" + String.valueOf(mHour));
		} else {
			mTvHour.setText(String.valueOf(mHour));
		}

		if (mMinute < 10) {
			mTvMinute.setText("0" + String.valueOf(mMinute));
		} else {
			mTvMinute.setText(String.valueOf(mMinute));
		}
	}

	private View.OnClickListener mRelevantListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RelevantTagsActivity.startActivityForResult(AddDateFishActivity.this);
		}
	};

	/**
	 * 设置相关标记的文字
	 */
	private void setRelevantTag() {

		// All four label views are made visible once tags come back from the picker.
		mTvCarType.setVisibility(View.VISIBLE);
		mTvCostType.setVisibility(View.VISIBLE);
		mTvPlaceType.setVisibility(View.VISIBLE);
		mTvDateType.setVisibility(View.VISIBLE);

		LLLog.e("222222" + mDateType + "!!!!!" + mCostType + "!!!!"
				+ mPlaceType + "!!!" + mCarType);

		// The hint is cleared, because the labels now show the chosen tags.
		mSelectTagTip.setText("");
		// Only values 1 and 2 change the text. Any other value keeps whatever text the view held
		// before.
		if (mCarType == 1) {
			mTvCarType.setText("有车");
		} else if (mCarType == 2) {
			mTvCarType.setText("无车");
		}
		mTvCarType.setSelected(true);

		if (mCostType == 1) {
			mTvCostType.setText("免费");
		} else if (mCostType == 2) {
			mTvCostType.setText("收费");
		}
		mTvCostType.setSelected(true);

		// Date types 1 to 3 set their own label and then map place types 1 to 8 to a place label.
		// Any other date type, including the default 0, falls to the else branch.
		if (mDateType == 1) {
			LLLog.e("bbbbbb" + mDateType);
			mTvDateType.setText("组团约钓");
			if (mPlaceType == 1) {
				mTvPlaceType.setText("水库");
			} else if (mPlaceType == 2) {
				LLLog.e("cccccc" + mDateType + "1111");
				mTvPlaceType.setText("野塘");
			} else if (mPlaceType == 3) {
				mTvPlaceType.setText("江河");
			} else if (mPlaceType == 4) {
				mTvPlaceType.setText("溪流");
			} else if (mPlaceType == 5) {
				mTvPlaceType.setText("海洋");
			} else if (mPlaceType == 6) {
				mTvPlaceType.setText("黑坑");
			} else if (mPlaceType == 7) {
				mTvPlaceType.setText("湖泊");
			} else if (mPlaceType == 8) {
				mTvPlaceType.setText("农家乐");
			}
		} else if (mDateType == 2) {
			LLLog.e("mmmmmm" + mDateType);
			mTvDateType.setText("大师教学");
			if (mPlaceType == 1) {
				mTvPlaceType.setText("水库");
			} else if (mPlaceType == 2) {
				mTvPlaceType.setText("野塘");
				LLLog.e("lllll" + mDateType + "2222");
			} else if (mPlaceType == 3) {
				mTvPlaceType.setText("江河");
			} else if (mPlaceType == 4) {
				mTvPlaceType.setText("溪流");
			} else if (mPlaceType == 5) {
				mTvPlaceType.setText("海洋");
			} else if (mPlaceType == 6) {
				mTvPlaceType.setText("黑坑");
			} else if (mPlaceType == 7) {
				mTvPlaceType.setText("湖泊");
			} else if (mPlaceType == 8) {
				mTvPlaceType.setText("农家乐");
			}
		} else if (mDateType == 3) {
			LLLog.e("kkkk" + mDateType);
			mTvDateType.setText("小白求教");
			if (mPlaceType == 1) {
				mTvPlaceType.setText("水库");
			} else if (mPlaceType == 2) {
				mTvPlaceType.setText("野塘");
				LLLog.e("hhhh" + mDateType + "3333");
			} else if (mPlaceType == 3) {
				mTvPlaceType.setText("江河");
			} else if (mPlaceType == 4) {
				mTvPlaceType.setText("溪流");
			} else if (mPlaceType == 5) {
				mTvPlaceType.setText("海洋");
			} else if (mPlaceType == 6) {
				mTvPlaceType.setText("黑坑");
			} else if (mPlaceType == 7) {
				mTvPlaceType.setText("湖泊");
			} else if (mPlaceType == 8) {
				mTvPlaceType.setText("农家乐");
			}
		} else {
			// With no recognised date type, the place label goes into the date-type view and the
			// place view is blanked. A place type outside 1..8 leaves both views unchanged.
			LLLog.e("ttttt" + mDateType);
			if (mPlaceType == 1) {
				mTvDateType.setText("水库");
				mTvPlaceType.setText("");
				LLLog.e("wwwww" + mDateType);
			} else if (mPlaceType == 2) {
				mTvDateType.setText("野塘");
				mTvPlaceType.setText("");
				LLLog.e("sssss" + mDateType);
			} else if (mPlaceType == 3) {
				mTvDateType.setText("江河");
				mTvPlaceType.setText("");
				LLLog.e("aaaa" + mDateType);
			} else if (mPlaceType == 4) {
				mTvDateType.setText("溪流");
				mTvPlaceType.setText("");
			} else if (mPlaceType == 5) {
				mTvDateType.setText("海洋");
				mTvPlaceType.setText("");
			} else if (mPlaceType == 6) {
				mTvDateType.setText("黑坑");
				mTvPlaceType.setText("");
			} else if (mPlaceType == 7) {
				mTvDateType.setText("湖泊");
				mTvPlaceType.setText("");
			} else if (mPlaceType == 8) {
				mTvDateType.setText("农家乐");
				mTvPlaceType.setText("");
			}
		}
		// Marks the tag views as selected, which the layout can use to style them.
		mTvPlaceType.setSelected(true);
		mTvDateType.setSelected(true);
	}

	/**
	 * 设置集合地
	 */
	private void setAddress() {
		// mPlaceTv is only overwritten when mAddress holds text; otherwise it keeps its layout
		// text.
		if (!TextUtils.isEmpty(mAddress)) {
			mPlaceTv.setText(mAddress);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == DateTimePickerActivity.REQUEST_CODE_PICK_TIME && resultCode == RESULT_OK && data != null) {
			// Each getIntExtra uses the current value as its default, so a missing key keeps the
			// old value instead of resetting it to 0.
			mYear = data.getIntExtra("bundle_year", mYear);
			mMonth = data.getIntExtra("bundle_month", mMonth);
			mDay = data.getIntExtra("bundle_day", mDay);
			mHour = data.getIntExtra("bundle_hour", mHour);
			mMinute = data.getIntExtra("bundle_minute", mMinute);
			LLLog.e("woshuoyigesan");
			setTime();
		}

		if (requestCode == REQUEST_LOC_PLACE && resultCode == RESULT_OK
				&& data != null) {
			String sheng = data.getStringExtra("bundle_sheng");
			String shi = data.getStringExtra("bundle_shi");
			String qu = data.getStringExtra("bundle_qu");
			String detail = data.getStringExtra("bundle_detail");
			// The four extras are joined with single spaces in the order they are read. The result
			// becomes the pickup text that send checks and posts.
			String location = sheng + " " + shi + " " + qu + " " + detail;
			mPlaceTv.setText(location);
			// Clearing the tip leaves only the chosen location visible in this row.
			mPlaceTip.setText("");
		}

		if (requestCode == REQUEST_LOC_TARGET && resultCode == RESULT_OK
				&& data != null) {
			String sheng = data.getStringExtra("bundle_sheng");
			String shi = data.getStringExtra("bundle_shi");
			String qu = data.getStringExtra("bundle_qu");
			String detail = data.getStringExtra("bundle_detail");
			String location = sheng + " " + shi + " " + qu + " " + detail;
			mTargetTv.setText(location);
			mTargetTip.setText("");
		}

		if (resultCode == RESULT_OK && requestCode == PostLiveActivity.REQUEST_FROM_GALLERY) {
			ArrayList<String> results = data
					.getStringArrayListExtra("image_list");
			// Clearing the adapter and then calling setList replaces the selection with the
			// chooser's full list rather than appending to it; notifyDataSetChanged redraws the
			// grid.
			mAdapter.clear();
			mAdapter.setList(results);
			mAdapter.notifyDataSetChanged();
		}

		if (requestCode == RelevantTagsActivity.REQUEST_CODE_RELEVANT && resultCode == RESULT_OK && data != null) {
			mDateType = data.getIntExtra("bundle_date_type", mDateType);
			mCarType = data.getIntExtra("bundle_car_type", mCarType);
			mCostType = data.getIntExtra("bundle_cost_type", mCostType);
			mPlaceType = data.getIntExtra("bundle_place_type", mPlaceType);
			// mFishType takes whatever list the extra holds, replacing the earlier list.
			mFishType = data.getStringArrayListExtra("bundle_fish_type");

			setRelevantTag();
			LLLog.e("!!!!!!" + mDateType + "!!!!!" + mCostType + "!!!!"
					+ mPlaceType + "!!!" + mCarType);
		}
		// The superclass still receives every result after the handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void send() {
		LLLog.e("2222 year: " + mYear + "; month: " + mMonth + "; day: " + mDay
				+ "; hour: " + mHour + "; minute: " + mMinute);
		// mMonth - 1 turns the stored month back into Calendar's 0-based form; for example, a
		// stored 3 becomes 2, which is March.
		Calendar chosen = new GregorianCalendar(mYear, mMonth - 1, mDay, mHour, mMinute);
		LLLog.e("22222 time: " + chosen.getTimeInMillis());
		String place = mPlaceTv.getText().toString();
		String target = mTargetTv.getText().toString();
		LLLog.e("2222 place: " + place + "; target: " + target);

		// The checks run in order: place text first, then a time strictly later than now, then a
		// non-blank trimmed introduction. Only the first failure shows a toast, and the
		// destination text is not checked.
		if (TextUtils.isEmpty(place)) {
			showToast(R.string.place_error_tip);
		} else if (chosen.getTimeInMillis() <= System.currentTimeMillis()) {
			showToast(R.string.time_error_tip);
		} else if (TextUtils.isEmpty(mIntroTv
				.getText().toString().trim())) {
			showToast(R.string.detail_error_tip);
		} else {
			// The adapter's current list is taken at the moment the form is submitted.
			mImageList = mAdapter.getList();

			showProgressDialog();
			// The time is passed in whole seconds, with milliseconds divided by 1000;
			// doInBackground multiplies by 1000 again before formatting it.
			mAddDateFishTask = new AddDateFishTask(mImageList, place, target,
					chosen.getTimeInMillis() / 1000, mDateType, mCarType,
					mCostType, mPlaceType, mFishType, mIntroTv
							.getText().toString().trim());
			mAddDateFishTask.execute();
		}
	}

	/**
	 * Holds its own copies of the form values taken at send time. Later edits on the screen
	 * therefore do not change a request that is already running.
	 */
	private class AddDateFishTask extends LLAsyncTask<Integer, Integer, String> {

		private List<String> mImages;

		private String mAddPlace;

		private String mAddTarget;

		private long mAddDate;

		private int mAddDateType;

		private int mAddCarType, mAddCostType, mAddPlaceType;

		private List<String> mAddFishType;

		private String mContent;

		public AddDateFishTask(List<String> images, String addPlace,
				String addTarget, long addDate, int addDateType,
				int addCarType, int addCostType, int addPlaceType,
				List<String> addFishType, String content) {

			mImages = images;
			mAddPlace = addPlace;
			mAddTarget = addTarget;
			mAddDate = addDate;
			mAddDateType = addDateType;
			mAddCarType = addCarType;
			mAddCostType = addCostType;
			mAddPlaceType = addPlaceType;
			mAddFishType = addFishType;
			mContent = content;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Collects server URLs in the same order as the local paths. Images that fail to
			// upload are simply absent from the list.
			List<String> imageUrlList = new ArrayList<String>();
			String s = null;
			try {
				if (mImages != null && mImages.size() > 0) {
					for (int i = 0; i < mImages.size(); i++) {
						String filePath = mImages.get(i);
						LLLog.e("sendPost图片的URL" + filePath);

						// Each file is scaled with a 1000 x 1000 bound and then encoded as JPEG at
						// quality 100. The bitmap is recycled as soon as its bytes are in the
						// stream.
						Bitmap bitmap = ImageUtils.compressImage(filePath,
								1000.0F, 1000.0F);
						// A path that gives no bitmap is skipped without any upload.
						if (null != bitmap) {
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									bos);
							ImageUtils.recycleBitmap(bitmap);
							byte[] buffer = bos.toByteArray();

							NetWorkCore netWorkCore = new NetWorkCore(
									"https://api.fishdate.example/app/public/upload.html");

							netWorkCore.addPostData("session", BaseApplication
									.getApp().getLoginSession());
							netWorkCore.addPostData("image", buffer);
							netWorkCore.addPostData("path", "xiaohuaimage");
							LLLog.e("sendPost图片的URL:" + buffer);

							String ret = netWorkCore.postMultiNetData();
							LLLog.e("11111111111" + ret);
							try {

								// Only status 1 with a non-empty content string adds a URL. A
								// parse error for one response is swallowed, and the loop moves on
								// to the next image.
								JSONObject obj = new JSONObject(ret);
								int status = obj.optInt("status");
								LLLog.e("status" + status);
								if (status == 1) {
									String url = obj.optString("content");
									LLLog.e("111111111111111111" + url);
									if (!TextUtils.isEmpty(url)) {
										imageUrlList.add(url);
									}
								}

							} catch (Exception e) {
							}
						}
					}
				}
			} catch (Throwable e) {
			}

			// Builds the form post. The time is formatted from mAddDate * 1000, and any exception
			// leaves the result null, which onPostExecute reports as a failure.
			try {
				LLLog.e("22222 about_time: " + LLDateUtils.getDateYearDayHour(AddDateFishActivity.this, mAddDate * 1000));
				LLLog.e("22222 about_position: " + mAddPlace);
				LLLog.e("22222 rally_posotion: " + mAddTarget);
				LLLog.e("22222 about_type: " + String.valueOf(mAddDateType));
				LLLog.e("22222 fishing_type: " + String.valueOf(mAddPlaceType));
				LLLog.e("22222 is_charge: " + String.valueOf(mAddCostType));
				LLLog.e("22222 is_car: " + String.valueOf(mAddCarType));
				LLLog.e("22222 fish_type: " + mAddFishType.toString());
				LLLog.e("22222 images: " + imageUrlList.toString());
				NetWorkCore network = new NetWorkCore(
						"https://api.fishdate.example/app/about_fishing/add.html");

				network.addPostData("session", BaseApplication.getApp()
						.getLoginSession());
				network.addPostData("about_time", LLDateUtils.getDateYearDayHour(AddDateFishActivity.this, mAddDate * 1000));
				network.addPostData("rally_position", mAddPlace);
				network.addPostData("about_position", mAddTarget);
				network.addPostData("about_type", String.valueOf(mAddDateType));
				network.addPostData("fishing_type", String.valueOf(mAddPlaceType));
				network.addPostData("is_charge", String.valueOf(mAddCostType));
				network.addPostData("is_car", String.valueOf(mAddCarType));
				// Both lists are sent in List.toString() form, so two URLs a and b are posted as
				// "[a, b]".
				network.addPostData("fish_type", mAddFishType.toString());
				network.addPostData("images", imageUrlList.toString());
				network.addPostData("introduction", mContent);
				s = network.postNetData();

				LLLog.e("tianhonglingggggg" + s);
			} catch (Exception e) {
				s = null;
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog shown in send is dismissed first, whatever the outcome.
			dismissProgressDialog();

			String state = null;
			String message = null;

			// A null or unparsable result leaves state null, so the failure branch runs.
			try {
				final JSONObject obj = new JSONObject(result);
				state = obj.optString("status");
				message = obj.optString("msg");
			} catch (Exception e) {
			}

			// Status is compared as the string "1". On success the screen closes; otherwise the
			// server's msg is shown, or a default failure text when msg is empty.
			if ("1".equals(state)) {
				showToast(R.string.add_date_fish_success_tip);
				finish();
			} else {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.add_date_fish_fail_tip);
				}
				showToast(message);
			}
			// Drops the reference once the task has finished.
			mAddDateFishTask = null;
		}

		@Override
		public void cancel() {
			// Cancels with interruption allowed, so a blocking network call in doInBackground can
			// be interrupted.
			super.cancel(true);
		}
	}

}
