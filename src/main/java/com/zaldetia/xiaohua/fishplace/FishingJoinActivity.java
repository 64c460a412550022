/*
 * Collects a fishing place's details and sends them to the server in two stages. Tap listeners
 * record choices in int flags: one place type, one cost kind, and eight fish-type toggles. The
 * province and city pickers return results that are written back to two labels. The navigation
 * bar's right button runs send(), which validates the form, packs the data and starts
 * SendPostTask. That task uploads each chosen image to get a URL, then posts the whole form. Only
 * one task runs at a time, because send() returns early while mSendPostTask is set.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.network.NetworkUtils;
import com.zaldetia.lib.util.ImageUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.Validator;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.data.AddressInfo;
import com.zaldetia.xiaohua.fishdate.SelectShengActivity;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;
import com.zaldetia.xiaohua.postLive.SelectedImageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class FishingJoinActivity extends BaseActivity {
	/**
	 * Passed to the analytics page-end call in onPause.
	 */
	private final String mPageName = "FishingJoinActivity";
	private View mRootView;
	private NavigationBar mNaviBar;// 标题栏

	private TextView mPlaceTypeTag1;
	private TextView mPlaceTypeTag2;
	private TextView mPlaceTypeTag3;
	private TextView mPlaceTypeTag4;
	private TextView mPlaceTypeTag5;
	private TextView mPlaceTypeTag6;
	private TextView mPlaceTypeTag7;
	private TextView mPlaceTypeTag8;

	private TextView mFree;
	private TextView mCharge;

	private TextView mFishTypeTag1;
	private TextView mFishTypeTag2;
	private TextView mFishTypeTag3;
	private TextView mFishTypeTag4;
	private TextView mFishTypeTag5;
	private TextView mFishTypeTag6;
	private TextView mFishTypeTag7;
	private TextView mFishTypeTag8;
	
	private EditText mPlaceName;
	private EditText mContact;
	
	private View mPlaceBtn;
	private TextView mPlaceTv;
	
	private View mTargetBtn;
	private EditText mTargetEt;
	private EditText mPlaceDetail;

	private TextView mSheng;
	private TextView mShi;
	private TextView mXian;

	private GridView mImageGridView;
	private SelectedImageAdapter mAdapter;

	private TextView mJoin;
	private TextView mSendBtn;

	private Validator mValidator;

	private SendPostTask mSendPostTask;

	/** 键盘是否显示 */
	private boolean mIsSoftKeyboardShowing = true;

	private String mInitialPlaceName;
	private String mInitialPlaceType;

	/** 待分享的图片的最大数量 */
	public static final int MAX_IMAGE_COUNT = 4;

	/**
	 * Stays 0 until a place tag is tapped, then holds 1 to 8 to match that tag. send() passes it
	 * as the "type" field.
	 */
	private int flagPlaceType = 0;

	/**
	 * 0 means not chosen, 1 means free and 6 means charge.
	 */
	private int flagCost = 0;
	/**
	 * Each fish flag starts at its own number while its tag is unselected, and a tap toggles it
	 * between 0 and that number. For example, one tap on tag 3 makes flagFish3 0 and selects the
	 * tag, so send() then adds "3" to fishType. A second tap makes it 3 again.
	 */
	private int flagFish1=1;
	private int flagFish2=2;
	private int flagFish3=3;
	private int flagFish4=4;
	private int flagFish5=5;
	private int flagFish6=6;
	private int flagFish7=7;
	private int flagFish8=8;
	/**
	 * Rebuilt from the fish flags on each send() and posted as "fish_type".
	 */
	private ArrayList<String>fishType=new ArrayList<String>();
	
	
	 /**
	  * Shown in mSheng and passed to the city picker. Province and city results overwrite it.
	  */
	 private String mProvince ="福建省";
	 private String mCity;//地区
	 /**
	  * Index into AddressInfo.allCity that setmProvince uses to choose the province's city list.
	  * The city picker also receives it.
	  */
	 private int mPosition=12;//新选择的省id
	 /**
	  * A value of -1 means no city has been picked for the current province, so setmProvince shows
	  * that province's first city.
	  */
	 private int  mCityId=-1;
	 
	 /**
	  * Built once in onCreate as "lng,lat" from the application's stored coordinates, and posted
	  * as the "position" field.
	  */
	 private StringBuffer mLngLat=new StringBuffer();

	
	/**
	 * Opens the form with no extras, so every field starts from its default.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, FishingJoinActivity.class);
		activity.startActivity(intent);
	}

	/** 跳转到图片选择界面，如果是从手机相册中选择图片 */
	
	public static final int REQUEST_FROM_GALLERY = 10003;

	/**
	 * The views must be found before setmProvince and initView run, because both read mSheng, mShi
	 * and the tag views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishing_join);
		mRootView = findViewById(R.id.root);

		// 标题栏
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
		// The coordinates are read only here, so a location change after the form opens is not
		// included in the post.
		mLngLat.append(BaseApplication.getApp().getLng());
		mLngLat.append(",");
		mLngLat.append(BaseApplication.getApp().getLat());
		// The right-hand text button is the only path into send().
		mJoin = mNaviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, getString(R.string.ruzhu), mJoinClickListener);
		mPlaceName=(EditText)findViewById(R.id.place_name);
		mPlaceTypeTag1 = (TextView) findViewById(R.id.place_type_tag1);
		mPlaceTypeTag2 = (TextView) findViewById(R.id.place_type_tag2);
		mPlaceTypeTag3 = (TextView) findViewById(R.id.place_type_tag3);
		mPlaceTypeTag4 = (TextView) findViewById(R.id.place_type_tag4);
		mPlaceTypeTag5 = (TextView) findViewById(R.id.place_type_tag5);
		mPlaceTypeTag6 = (TextView) findViewById(R.id.place_type_tag6);
		mPlaceTypeTag7 = (TextView) findViewById(R.id.place_type_tag7);
		mPlaceTypeTag8 = (TextView) findViewById(R.id.place_type_tag8);
		

		mFree = (TextView) findViewById(R.id.free);
		mCharge = (TextView) findViewById(R.id.charge);
		
		mFishTypeTag1 = (TextView) findViewById(R.id.fish_type_tag1);
		mFishTypeTag2 = (TextView) findViewById(R.id.fish_type_tag2);
		mFishTypeTag3 = (TextView) findViewById(R.id.fish_type_tag3);
		mFishTypeTag4 = (TextView) findViewById(R.id.fish_type_tag4);
		mFishTypeTag5 = (TextView) findViewById(R.id.fish_type_tag5);
		mFishTypeTag6 = (TextView) findViewById(R.id.fish_type_tag6);
		mFishTypeTag7 = (TextView) findViewById(R.id.fish_type_tag7);
		mFishTypeTag8 = (TextView) findViewById(R.id.fish_type_tag8);
		
		mPlaceBtn=findViewById(R.id.root5);
		mTargetBtn=findViewById(R.id.root5);
		mPlaceTv=(TextView) findViewById(R.id.location);
		mTargetEt=(EditText)findViewById(R.id.edit_location_detail);
		mContact=(EditText)findViewById(R.id.et_contact);
		mPlaceDetail=(EditText)findViewById(R.id.et_place_detail_tag);
		
		
		mSheng = (TextView) findViewById(R.id.sheng);
		mShi = (TextView) findViewById(R.id.shi);
		mXian = (TextView) findViewById(R.id.qu);

		mImageGridView = (GridView) findViewById(R.id.image_gridview);
		// Returning true for ACTION_MOVE consumes move events, so the grid does not scroll itself.
		// Taps still pass through to the item click listener.
		mImageGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		// Shows the default province and the first city of list index 12.
		setmProvince();
		
		// 已选择的图片的adapter
		mAdapter = new SelectedImageAdapter();
		// The adapter's list holds local file paths, and send() uploads these same paths.
		mAdapter.setList(new ArrayList<String>());
		mImageGridView.setAdapter(mAdapter);
		mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A tap on an image opens the preview. A tap on any other cell opens the chooser,
				// which is capped at MAX_IMAGE_COUNT, and its result returns under
				// REQUEST_FROM_GALLERY.
				if (mAdapter.isImageItem(position)) {
					ImagePreviewActivity.startActivityForResult(FishingJoinActivity.this, position, MAX_IMAGE_COUNT, mAdapter.getList(),
							mAdapter.getList(), ImageChooserActivity.REQUEST_FROM_PREVIEW);
				} else {
					ImageChooserActivity.startActivityForResult(FishingJoinActivity.this, MAX_IMAGE_COUNT, mAdapter.getList(),
							0, REQUEST_FROM_GALLERY);
				}
			}
		});

		initView();
	}

	/**
	 * Reports the resume to the analytics SDK.
	 */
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
	 * 初始化界面
	 */
	private void initView() {
		// All eight place tags share one listener that tells them apart by view id. Each fish tag
		// has its own toggle listener.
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
		
		mFishTypeTag1.setOnClickListener(mFishType1Listener);
		mFishTypeTag2.setOnClickListener(mFishType2Listener);
		mFishTypeTag3.setOnClickListener(mFishType3Listener);
		mFishTypeTag4.setOnClickListener(mFishType4Listener);
		mFishTypeTag5.setOnClickListener(mFishType5Listener);
		mFishTypeTag6.setOnClickListener(mFishType6Listener);
		mFishTypeTag7.setOnClickListener(mFishType7Listener);
		mFishTypeTag8.setOnClickListener(mFishType8Listener);
		
		mSheng.setOnClickListener(mProvinceListener);
		mShi.setOnClickListener(mCityListener);
	}

	/**
	 * Works like a radio group: the tapped tag is selected and the other seven are cleared, so at
	 * most one place type is ever selected.
	 */
	private View.OnClickListener mPlaceTypeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.place_type_tag1){
				mPlaceTypeTag1.setSelected(true);
				mPlaceTypeTag2.setSelected(false);
				mPlaceTypeTag3.setSelected(false);
				mPlaceTypeTag4.setSelected(false);
				mPlaceTypeTag5.setSelected(false);
				mPlaceTypeTag6.setSelected(false);
				mPlaceTypeTag7.setSelected(false);
				mPlaceTypeTag8.setSelected(false);
				flagPlaceType=1;
			}else if(v.getId() == R.id.place_type_tag2){
				mPlaceTypeTag1.setSelected(false);
				mPlaceTypeTag2.setSelected(true);
				mPlaceTypeTag3.setSelected(false);
				mPlaceTypeTag4.setSelected(false);
				mPlaceTypeTag5.setSelected(false);
				mPlaceTypeTag6.setSelected(false);
				mPlaceTypeTag7.setSelected(false);
				mPlaceTypeTag8.setSelected(false);
				flagPlaceType=2;
			}else if(v.getId() == R.id.place_type_tag3){
				mPlaceTypeTag1.setSelected(false);
				mPlaceTypeTag2.setSelected(false);
				mPlaceTypeTag3.setSelected(true);
				mPlaceTypeTag4.setSelected(false);
				mPlaceTypeTag5.setSelected(false);
				mPlaceTypeTag6.setSelected(false);
				mPlaceTypeTag7.setSelected(false);
				mPlaceTypeTag8.setSelected(false);
				flagPlaceType=3;
			}else if(v.getId() == R.id.place_type_tag4){
				mPlaceTypeTag1.setSelected(false);
				mPlaceTypeTag2.setSelected(false);
				mPlaceTypeTag3.setSelected(false);
				mPlaceTypeTag4.setSelected(true);
				mPlaceTypeTag5.setSelected(false);
				mPlaceTypeTag6.setSelected(false);
				mPlaceTypeTag7.setSelected(false);
				mPlaceTypeTag8.setSelected(false);
				flagPlaceType=4;
			}else if(v.getId() == R.id.place_type_tag5){
				mPlaceTypeTag1.setSelected(false);
				mPlaceTypeTag2.setSelected(false);
				mPlaceTypeTag3.setSelected(false);
				mPlaceTypeTag4.setSelected(false);
				mPlaceTypeTag5.setSelected(true);
				mPlaceTypeTag6.setSelected(false);
				mPlaceTypeTag7.setSelected(false);
				mPlaceTypeTag8.setSelected(false);
				flagPlaceType=5;
			}else if(v.getId() == R.id.place_type_tag6){
				mPlaceTypeTag1.setSelected(false);
				mPlaceTypeTag2.setSelected(false);
				mPlaceTypeTag3.setSelected(false);
				mPlaceTypeTag4.setSelected(false);
				mPlaceTypeTag5.setSelected(false);
				mPlaceTypeTag6.setSelected(true);
				mPlaceTypeTag7.setSelected(false);
				mPlaceTypeTag8.setSelected(false);
				flagPlaceType=6;
			}else if(v.getId() == R.id.place_type_tag7){
				mPlaceTypeTag1.setSelected(false);
				mPlaceTypeTag2.setSelected(false);
				mPlaceTypeTag3.setSelected(false);
				mPlaceTypeTag4.setSelected(false);
				mPlaceTypeTag5.setSelected(false);
				mPlaceTypeTag6.setSelected(false);
				mPlaceTypeTag7.setSelected(true);
				mPlaceTypeTag8.setSelected(false);
				flagPlaceType=7;
			}else if(v.getId() == R.id.place_type_tag8){
				mPlaceTypeTag1.setSelected(false);
				mPlaceTypeTag2.setSelected(false);
				mPlaceTypeTag3.setSelected(false);
				mPlaceTypeTag4.setSelected(false);
				mPlaceTypeTag5.setSelected(false);
				mPlaceTypeTag6.setSelected(false);
				mPlaceTypeTag7.setSelected(false);
				mPlaceTypeTag8.setSelected(true);
				flagPlaceType=8;
			}
		}
	};
	
	/**
	 * Only the free and charge views are wired to this listener, so the two stay mutually
	 * exclusive.
	 */
	private View.OnClickListener mCostListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.free){
				flagCost=1;
				mFree.setSelected(true);;
				mCharge.setSelected(false);
				
			}else if(v.getId()==R.id.charge){
				flagCost=6;
				mFree.setSelected(false);
				mCharge.setSelected(true);
			}
		}
	};
	
	/**
	 * The same pattern repeats for tags 2 to 8: flip the view's selected state and swap the flag
	 * between 0 and the tag's number.
	 */
	private View.OnClickListener mFishType1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
				mFishTypeTag1.setSelected(!mFishTypeTag1.isSelected());
				if(flagFish1==0){
					flagFish1=1;
				}else{
					flagFish1=0;
				}
		}
	};
	
	private View.OnClickListener mFishType2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
				mFishTypeTag2.setSelected(!mFishTypeTag2.isSelected());
				if(flagFish2==0){
					flagFish2=2;
				}else{
					flagFish2=0;
				}
		}
	};
	
	private View.OnClickListener mFishType3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
				mFishTypeTag3.setSelected(!mFishTypeTag3.isSelected());
				if(flagFish3==0){
					flagFish3=3;
				}else{
					flagFish3=0;
				}
		}
	};
	
	private View.OnClickListener mFishType4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
				mFishTypeTag4.setSelected(!mFishTypeTag4.isSelected());
				if(flagFish4==0){
					flagFish4=4;
				}else{
					flagFish4=0;
				}
		}
	};
	
	private View.OnClickListener mFishType5Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
				mFishTypeTag5.setSelected(!mFishTypeTag5.isSelected());
				if(flagFish5==0){
					flagFish5=5;
				}else{
					flagFish5=0;
				}
		}
	};
	
	private View.OnClickListener mFishType6Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
				mFishTypeTag6.setSelected(!mFishTypeTag6.isSelected());
				if(flagFish6==0){
					flagFish6=6;
				}else{
					flagFish6=0;
				}
		}
	};
	
	private View.OnClickListener mFishType7Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
				mFishTypeTag7.setSelected(!mFishTypeTag7.isSelected());
				if(flagFish7==0){
					flagFish7=7;
				}else{
					flagFish7=0;
				}
		}
	};
	
	private View.OnClickListener mFishType8Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
				mFishTypeTag8.setSelected(!mFishTypeTag8.isSelected());
				if(flagFish8==0){
					flagFish8=8;
				}else{
					flagFish8=0;
				}
		}
	};
	/**
	 * The chosen province comes back through onActivityResult with REQUEST_CODE_PROVINCE.
	 */
	private View.OnClickListener mProvinceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			SelectShengActivity.startActivityForResult(FishingJoinActivity.this);
			
		}
	};
	/**
	 * Passes the current province name and index, so the city list matches the province on screen.
	 */
	private View.OnClickListener mCityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			SelectShiActivity.startActivityForResult(FishingJoinActivity.this, mProvince, mPosition);
			LLLog.e("dddd"+mProvince+"eeee"+mPosition);
		}
	};

	/**
	 * The work is done in send(), which ignores taps while a post is in flight.
	 */
	private View.OnClickListener mJoinClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			send();
		}
	};

	/**
	 * Reads the form, validates it and starts SendPostTask.
	 */
	private void send() {
		// A post still being sent is not started again.
		if (mSendPostTask != null) {
			return;
		}
		// With no network, only a toast is shown and nothing is sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(R.string.no_network_tip);
		} else {
			// The image list is the adapter's own list object, so it holds whatever the chooser
			// returned last.
			ArrayList<String> imageList = mAdapter.getList();
			String placeName = mPlaceName.getText().toString().trim();
			String position = "福建省厦门市集美区";
			String address = mTargetEt.getText().toString().trim();
			String contact = mContact.getText().toString().trim();
			String placeDetail = mPlaceDetail.getText().toString().trim();

			// Place name is checked first, then the address. Only the first missing field is
			// reported, and no task starts for either.
			if (TextUtils.isEmpty(placeName)) {
				showToast(R.string.write_place_name);
			} else if (TextUtils.isEmpty(address)) {
				showToast(R.string.write_place_detail);
			} else { 
				if (flagCost == 0){
					showToast(R.string.cost_type_tip);
				}
				if (flagPlaceType == 0){
					showToast(R.string.place_type_tip);
				}
				// Cleared first because a failed post clears mSendPostTask, and the next send()
				// would otherwise add the fish numbers a second time.
				fishType.clear();
				// A flag of 0 means that tag is selected. For example, tags 2 and 5 selected give
				// fishType ["2", "5"].
				if (flagFish1 == 0){
					fishType.add(String.valueOf(1));
				}
				if (flagFish2 == 0){
					fishType.add(String.valueOf(2));
				}
				if (flagFish3 == 0){
					fishType.add(String.valueOf(3));
				}
				if (flagFish4 == 0){
					fishType.add(String.valueOf(4));
				}
				if (flagFish5 == 0){
					fishType.add(String.valueOf(5));
				}
				if (flagFish6 == 0){
					fishType.add(String.valueOf(6));
				}
				if (flagFish7 == 0){
					fishType.add(String.valueOf(7));
				}
				if (flagFish8 == 0){
					fishType.add(String.valueOf(8));
				}
					PostJoinData data = new PostJoinData();
					data.placeName = placeName;
					data.flagPlaceType = String.valueOf(flagPlaceType);
					data.flagCost = String.valueOf(flagCost);
					data.fishType = fishType;
					data.position = position;
					data.address = address;
					data.contact = contact;
					data.placeDetail = placeDetail;
					data.imageList = imageList;
					// The task is stored before execute(), so a second tap on the button returns
					// at the top of send().
					mSendPostTask = new SendPostTask(data);
					mSendPostTask.execute();
				}
			}

	}

	/**
	 * Writes mProvince to mSheng, and writes to mShi the city at mCityId in allCity[mPosition], or
	 * the first city when mCityId is -1. For example, mPosition 12 with mCityId -1 shows
	 * allCity.get(12).get(0).
	 */
	private void setmProvince() {
		
		 AddressInfo mAddressInfo = new AddressInfo();
		 LLLog.e("mProvince"+mProvince);
		 mSheng.setText(mProvince);
		 LLLog.e("mPosition"+mPosition);
		 if(mCityId==-1){
			 mShi.setText(mAddressInfo.allCity.get(mPosition).get(0));
			 LLLog.e("mPosition"+mPosition);
		 }else{
		 mShi.setText(mAddressInfo.allCity.get(mPosition).get(mCityId));
		 LLLog.e("mPosition"+mCityId);
		 }
	}

	@Override
	protected void onKeyboardShow(boolean isShow) {
	}

	/**
	 * Runs the uploads and the form post off the UI thread. It then shows the outcome and clears
	 * mSendPostTask in onPostExecute or cancel, which allows another send().
	 */
	private class SendPostTask extends LLAsyncTask<Integer, Integer, String> {
		private PostJoinData mData;
		private String result;

		public SendPostTask(PostJoinData data) {
			mData = data;
		}

		/**
		 * Returns the form post's response text, or null if any exception escapes the steps below.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String result = null;

			try {
				byte[] buffer = null;
				Bitmap bitmap = null;
				// Images are handled one at a time in list order. Each successful upload appends
				// one URL to mData.imageUrlList.
				if (mData.imageList != null && mData.imageList.size() > 0) { // 图片文件上传，返回文件url
					for (int i = 0; i < mData.imageList.size(); i++) {
						String filePath = mData.imageList.get(i);
						LLLog.e("sendPost图片的URL" + filePath);
						try {
							// If compression throws, bitmap stays null, and that image is skipped
							// with no message.
							bitmap = ImageUtils.compressImage(filePath, 1000, 1000);
						} catch (Throwable e) {
						}
						if (bitmap != null) {
							// ** 压缩图片
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// Encodes the bitmap as JPEG at quality 100, then recycles it, because
							// only the bytes are needed after this.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							ImageUtils.recycleBitmap(bitmap);
							bitmap = null;
							buffer = baos.toByteArray();

							NetWorkCore fileCore = new NetWorkCore("https://app.example/app/public/upload.html");
							fileCore.addPostData("session", BaseApplication.getApp().getLoginSession());
							fileCore.addPostData("image", buffer);
							fileCore.addPostData("path", "xiaohuaimage");
							LLLog.e("sendPost图片的URL:" + buffer);
							String imageResult = fileCore.postMultiNetData();// 执行图片上传
							LLLog.e("aaaaaa" + imageResult);
							// 获取图片上传后返回的Url
							JSONObject data = new JSONObject(imageResult);
							try {
								int status = data.optInt("status");
								LLLog.e("status" + status);
								// A URL is kept only when the status is 1 and the content is not
								// empty. Any other upload reply leaves that image out of the post.
								if (status == 1) {
								String imageUrl = data.optString("content");
								LLLog.e("111111111111111111" + imageUrl);
								if (!TextUtils.isEmpty(imageUrl)) {// 上传失败/没图时imageUrl为空
									mData.imageUrlList.add(imageUrl);
								}
								}
							} catch (Exception e) {
							}

						}
					}
				}

				// 上传图片，得到最终的 url链接之后，执行用户POST操作
				NetWorkCore core = new NetWorkCore("https://app.example/app/fishing/add.html");
				// The form post starts only after every image has been tried, so "images" contains
				// just the URLs that uploaded.
				core.addPostData("session", BaseApplication.getApp().getLoginSession());
				core.addPostData("name", mData.placeName);
				core.addPostData("introduction", mData.placeDetail);
				LLLog.e("2222 image list: " + mData.imageUrlList.toString());
				// Sent in ArrayList.toString form. For example, two URLs a and b become "[a, b]".
				// fish_type below uses the same form, such as "[2, 5]".
				core.addPostData("images", mData.imageUrlList.toString());
				core.addPostData("master_name", mData.contact);
				core.addPostData("address", mData.address);
				// The "position" field is the "lng,lat" text from onCreate.
				core.addPostData("position", mLngLat.toString());
				core.addPostData("type", mData.flagPlaceType);
				core.addPostData("price", mData.flagCost);
				core.addPostData("fish_type", mData.fishType.toString());
				
				result = core.postNetData();
				LLLog.e("postLive result: " + result);
			} catch (Exception e) {
				// Any failure in uploading or posting gives a null result, which onPostExecute
				// treats as a failure.
				result = null;
			}
			return result;
		}

		/**
		 * Counts as success only if the result parses as JSON with status 1. A parse failure
		 * leaves success false.
		 */
		@Override
		protected void onPostExecute(String result) {
			boolean success = false;
			try {
				JSONObject data = new JSONObject(result);
				int status = data.optInt("status");
				if (status == 1) {
					success = true;
				} else {
					success = false;
				}
			} catch (Exception e) {
			}

			if (success == true) {
				showToast(R.string.post_success_tip);
				finish();
			} else {
				// On failure, the raw response text is shown as the toast.
				showToast(result);
			}
			// Clearing the field lets the next tap on the button start a new post.
			mSendPostTask = null;
			super.onPostExecute(result);
		}

		/**
		 * Clears the field as well, so a cancelled post does not block later sends.
		 */
		@Override
		public void cancel() {
			mSendPostTask = null;
			super.cancel();
		}
	}

	/**
	 * Handles three request codes: the image chooser, the province picker and the city picker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FROM_GALLERY) {// 拍照、相册选择器
			ArrayList<String> results = data.getStringArrayListExtra("image_list");
			// Replaces the selection with the chooser's full list rather than adding to it.
			mAdapter.clear();
			mAdapter.setList(results);
			mAdapter.notifyDataSetChanged();
		}
		if (requestCode == SelectShengActivity.REQUEST_CODE_PROVINCE && resultCode == RESULT_OK && data != null) {
			LLLog.e(data.getStringExtra("key_shengfen"));
			mProvince = data.getStringExtra("key_shengfen");
			mPosition = data.getIntExtra("key_id", mPosition);
			LLLog.e("ddddddddddddd" + mPosition);
			// The old city index belongs to the previous province, so it is reset before
			// setmProvince looks up that province's city list.
			if (mCityId != -1) {// 重选省后清除市的index
				mCityId = -1;
			}
			setmProvince();
		}
		// The city result also carries the province and its index, so all three fields are updated
		// together.
		if (requestCode == SelectShiActivity.REQUEST_CODE_CITY && resultCode == RESULT_OK && data != null) {
			LLLog.e("hello" + data.getStringExtra("key_sheng"));
			mCity = String.valueOf(data.getStringExtra("bundle_city"));
			mCityId = data.getIntExtra("key_id", mCityId);
			mProvince = String.valueOf(data.getStringExtra("key_sheng"));
			mPosition = data.getIntExtra("key_sheng_id", mPosition);
			LLLog.e("mCity" + mCity);
			LLLog.e("mProvince" + mProvince);
			LLLog.e(mCity + "ddddddddddddd" + mCityId);
			setmProvince();
		}
		// The parent class is called for every request code, including those handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 当点击屏幕是 隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no view consumed. When a view has focus, it returns the
		// result of hiding the keyboard instead of the default handling.
		boolean ret;
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			ret = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null token means there is no focused window, and the keyboard is left alone.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * On each ACTION_DOWN, it hides the keyboard when the touch lands outside the focused
	 * EditText. The event is always passed on afterwards, so taps still reach their views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否需要隐藏键盘
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// The EditText's window bounds are compared strictly, so a touch exactly on an edge counts
		// as outside. For example, with left 20, top 100, width 300 and height 50, a touch at
		// (150, 120) returns false, while (150, 160) returns true. A focus that is not an
		// EditText, or no focus at all, returns false.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}
}
