/*
 * Lets a signed-in member create a live room. The image picker opens as soon as the screen starts,
 * the picked picture goes to the system crop screen, and the cropped bitmap is saved to a cache
 * file that becomes the room background. A label dialog sets the label text, and onClickCreateLive
 * maps that text to a room type. When the bottom editor sends text, the text, label, type and
 * background path are copied into mData, and SendCreateLiveRoomTask saves the room off the main
 * thread, closing the screen on success.
 */
package com.zaldetia.xiaohua.publishInfo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.image.ImageLoaderUtil;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.dialog.LLListDialog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.lib.view.writeTool.IActionHandler;
import com.zaldetia.lib.view.writeTool.PostEditor;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CreateLiveActivity extends BaseActivity {

	static final int REQUEST_FROM_GALLERY = 10003;
	static final int REQUEST_CROP_IMAGE = 10002;
	private static final int MAX_IMAGE_COUNT = 1;
	NavigationBar mNaviBar;
	private RelativeLayout mRootView;
	private PostEditor mPbEditor;
	private View mLayoutLabel;
	private LinearLayout mAddPhotoLayout;
	private TextView mTvLabel;
	private ImageView mIvAddPic;
	/**
	 * True once a background has been displayed; while it is false, leaving the picker or cropper
	 * without a result closes the screen.
	 */
	private boolean mHasImage;
	private SendCreateLiveRoomTask mSendCreateLiveRoomTask;
	private LiveRoomData mData = new LiveRoomData();
	/**
	 * Path of the picture sent with the room: first the picked file, then the saved crop file.
	 */
	private String mRoomBgFilePath;
	/**
	 * Path of the picture currently displayed, copied back into mRoomBgFilePath when a later crop
	 * is cancelled.
	 */
	private String mShownBgFilePath;
	private String mLiveBgDir;
	private String mLiveBgFilename;
	private String mForumId;
	

	public static void startActivity(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, CreateLiveActivity.class);
			activity.startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picker is launched before the layout is set, so the user meets it first; its result
		// reaches onActivityResult only after onCreate has finished and the views below exist.
		onClickAddPic();
		setContentView(R.layout.activity_create_live);
		mRootView = (RelativeLayout) findViewById(R.id.root_create);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.create_live_title));
		mNaviBar.addSystemImageButton(
				NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);
		
		mLayoutLabel = findViewById(R.id.item_live_mark);
		mAddPhotoLayout = (LinearLayout) findViewById(R.id.add_photo_layout);
		mTvLabel = (TextView) findViewById(R.id.live_mark_show);
		mLayoutLabel.setOnClickListener(mOnClickListener);
		mIvAddPic = (ImageView) findViewById(R.id.live_add_photo);
		mAddPhotoLayout.setOnClickListener(mOnClickListener);
		// Cache directory and file name where onActivityResult saves the cropped room background.
		mLiveBgDir = Environment.getExternalStorageDirectory().getPath()
				+ "/Android/data/" + getPackageName() + "/cache/liveRoom";
		mLiveBgFilename = "newLiveBg.data";
		initPbEditor();
	}
	
	private void initPbEditor() {
		mPbEditor = new PostEditor(this);
		mPbEditor.setOrientation(LinearLayout.VERTICAL);
		mPbEditor.changeStyleToSubPb(false);
		RelativeLayout.LayoutParams lpPbEditor = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpPbEditor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mPbEditor.setMoreVisible(false);
		mRootView.addView(mPbEditor, lpPbEditor);
		setPbEditorListener();
	}

	public void setPbEditorListener() {
		if (mPbEditor != null) {
			mPbEditor.setOnActionListener(new IActionHandler() {
				@Override
				public void handleAction(int actionid, Object data) {
					// action 10 is the editor's send action
					if (actionid == 10
							&& data instanceof String) {
						onClickCreateLive((String)data);
					}
				}
			});
		}
	}
	
	/**
	 * Empty text stops here with a toast. Otherwise the editor folds up and the one shared mData
	 * is filled and sent, with markNum and loveNum reset to 0 for the new room.
	 */
	private void onClickCreateLive(String content) {
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.content_empty_tip);
			return;
		}
		mPbEditor.foldUp();
		mData.roomName = content;
		mData.roomLabel = mTvLabel.getText().toString();
		// Only the game label's exact text gives the game type; any other text gives the normal
		// type.
		mData.roomType = LiveRoomTypeManager.getTypeByLabel(mData.roomLabel);
		mData.roomPicPath = mRoomBgFilePath;
		mData.markNum = 0;
		mData.loveNum = 0;
		mSendCreateLiveRoomTask = new SendCreateLiveRoomTask(mData);
		mSendCreateLiveRoomTask.execute();
	}
	
	/**
	 * Label names are built in mMarkStrIds order, so the clicked position indexes the same array;
	 * a position outside it falls back to the first label.
	 */
	private void onClickMark() {
		LLListDialog dialog = new LLListDialog(this);
		String[] markStrs = new String[LiveRoomTypeManager.mMarkStrIds.length];
		for (int i = 0; i < LiveRoomTypeManager.mMarkStrIds.length; i++) {
			markStrs[i] = getResources().getString(LiveRoomTypeManager.mMarkStrIds[i]);
		}
		dialog.setItems(markStrs, new LLListDialog.OnItemClickListener() {
			@Override
			public void itemClick(LLListDialog dialog, int position, View view) {
				if (position >= 0 && position < LiveRoomTypeManager.mMarkStrIds.length) {
					mTvLabel.setText(LiveRoomTypeManager.mMarkStrIds[position]);
				} else {
					mTvLabel.setText(LiveRoomTypeManager.mMarkStrIds[0]);
				}
				dialog.dismiss();
			}
		}).setTitle(getResources().getString(R.string.live_dialog_mark_title));
		dialog.create().show();
	}

	/**
	 * Shows the picked file uncropped; used when the path has no content Uri or when no crop
	 * screen can be started.
	 */
	private void updateRoomBg() {
		ImageLoaderUtil.displayImage(mRoomBgFilePath, mIvAddPic);
		mHasImage = true;
		mShownBgFilePath = mRoomBgFilePath;
	}
	
	/**
	 * Asks for at most MAX_IMAGE_COUNT pictures, which is one; the paths come back under
	 * "image_list" with REQUEST_FROM_GALLERY.
	 */
	private void onClickAddPic() {
		ImageChooserActivity.startActivityForResult(this, MAX_IMAGE_COUNT, null, 0, REQUEST_FROM_GALLERY);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.item_live_mark) {
				onClickMark();
			} else if (v.getId() == R.id.add_photo_layout) {
				onClickAddPic();
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_FROM_GALLERY) {
			ArrayList<String> results = data.getStringArrayListExtra("image_list");
			if (results == null || results.size() <= 0) {
				return;
			}
			// Only the first path is used; it stays the room's picture unless a saved crop
			// replaces it.
			mRoomBgFilePath = results.get(0);
			Uri uri = LLUtilHelper.convertPathToUri(this,
					mRoomBgFilePath);
			// A path that maps to a content Uri goes to the crop screen; otherwise it is shown as
			// it is.
			if (uri != null) {
				startCropImageActivity(uri);
			} else {
				updateRoomBg();
			}
		} else if (requestCode == REQUEST_CROP_IMAGE) {
			if (resultCode == RESULT_CANCELED) {
				// A cancelled crop drops the new pick; a picture shown before stays the room's.
				if (!mHasImage) {
					finish();
				}
				mRoomBgFilePath = mShownBgFilePath;
			} else {
				if (data == null) {
					showToast(R.string.photo_error_no_photo);
					return;
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because return-data is set, the crop screen hands back the 360 by 360 crop
					// as a Bitmap under "data".
					Bitmap b = (Bitmap) extras.get("data");
					if (b != null) {
						mIvAddPic.setImageBitmap(b);
						mHasImage = true;
						// The room gets the cropped picture, so it is saved and sent instead of the pick.
						try {
							// If writing fails, mRoomBgFilePath keeps the picked file's path, and
							// that path is then recorded as the shown one.
							new File(mLiveBgDir).mkdirs();
							FileOutputStream out = new FileOutputStream(new File(mLiveBgDir, mLiveBgFilename));
							b.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
							mRoomBgFilePath = mLiveBgDir + "/" + mLiveBgFilename;
						} catch (IOException e) {
							e.printStackTrace();
						}
						mShownBgFilePath = mRoomBgFilePath;
					}
				}
			}
		} else {
			// Reached when the picker returns without a result. The screen closes if nothing was
			// shown before, for example when the user backs out of the picker that onCreate
			// opened.
			if (!mHasImage) {
				finish();
			}
		}
	}
	
	public void startCropImageActivity(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		try {
			String id = uri.getLastPathSegment();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(id)) {
				if (id.contains(":")) {
					id = id.split(":")[1];
				}
			}
			uri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
			intent.setType("image/*");
			intent.putExtra("scale", true); 
			intent.putExtra("crop", true);
			// Square crop, scaled to 360 by 360 pixels.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 360);
			intent.putExtra("outputY", 360);
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.setData(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			startActivityForResult(intent, REQUEST_CROP_IMAGE);
		} catch (Exception e) {
			updateRoomBg();
		}
	}
	

	/**
	 * Runs sendCreateLiveRoom in the background and keeps its error text in mResult; null or empty
	 * means the room was saved and mData.roomId holds its id.
	 */
	private class SendCreateLiveRoomTask extends
			LLAsyncTask<Integer, Integer, String> {
		private LiveRoomData mData;
		private String mResult;

		public SendCreateLiveRoomTask(LiveRoomData data) {
			mData = data;
		}

		@Override
		protected String doInBackground(Integer... params) {
			mResult = LiveRoomData.sendCreateLiveRoom(mData);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(mResult)) {
				showToast(R.string.create_live_success_tip);
				// roomId was filled in by sendCreateLiveRoom on the background thread before this
				// runs.
				mForumId = mData.roomId;
				finish();
			} else {
				showToast(R.string.create_live_fail_tip);
			}
			super.onPostExecute(result);
		}

		@Override
		public void cancel() {
			// Clears the activity's reference, so it no longer points at a cancelled task.
			mSendCreateLiveRoomTask = null;
			super.cancel();
		}
	}
	
}
