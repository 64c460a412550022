/*
 * Lets the user pick images from one album in a grid, capped at a maximum count, take a new photo,
 * open a preview, and return the chosen paths. The selection lives in the ImageItemManager
 * singleton's mSelectedImageList, which is shared by reference with the adapter. After each change
 * this screen calls refreshBtnStatus and notifyDataSetChanged. onCreate seeds the selection from
 * the intent, registers an observer with the manager and starts an asynchronous scan. The observer
 * reloads the current album when the scan completes. Confirming returns a copy of the selection
 * under KEY_IMAGE_LIST, or RESULT_CANCELED when nothing is chosen.
 */
package com.zaldetia.xiaohua.postLive;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.image.ImageLoaderUtil;
import com.zaldetia.lib.util.LLBitmapHelper;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageChooserActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ChooseImageAdapter.OnItemSelectedListener {

    /**
     * Request codes let onActivityResult tell a camera capture apart from a return from the
     * preview screen.
     */
    public static final int REQUEST_FROM_CAMERA = 10004;

    public static final int REQUEST_FROM_PREVIEW = 10005;

    public static final String KEY_MAX_IMAGE_COUNT = "max_image_count";

    public static final String KEY_IMAGE_LIST = "image_list";

    public static final String KEY_SELECTED_INDEX = "selected_index";

    public static final String KEY_ALBUM_INDEX = "album_index";

    public static final String KEY_SELECTED_IMAGE_LIST = "selected_image_list";

    public static final int TYPE_SHOW_ALL = 1;

    public static final int TYPE_SHOW_SELECTED = 2;

    /**
     * Used when the launching intent has no max-count extra.
     */
    public static final int DEFAULT_IMAGE_COUNT = 3;

    /**
     * Gives captured photos timestamp titles such as year_month_day_hour_minute_second.jpg; it is
     * used from the click listener only.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy_MM_dd_HH_mm_ss");

    private TextView mSelectCountTv;
    NavigationBar mNaviBar;

    private TextView mPreviewBtn;
    private TextView mOkBtn;

    private GridView mGridView;

    private ArrayList<String> mDataList;

    private ChooseImageAdapter mGridImageAdapter;
    private View mBottomLayout;

    /**
     * Replaced in onCreate by the intent value, or by DEFAULT_IMAGE_COUNT when that extra is
     * absent.
     */
    private int mMaxSelectNum = 9;
    /**
     * Index into the manager's bucket list, where index 0 is the all-images album built first by
     * the scan.
     */
    private int mAlbumIndex;
    private ImageItemManager mImageManager;

    /**
     * The manager notifies on its handler thread after a scan, and the grid is then refilled for
     * the current album.
     */
    private DataSetObserver mImageDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            updateData(mAlbumIndex);
        }
    };

    /**
     * The MediaStore row created before the camera launches; saveCameraImage reads the file path
     * back from it.
     */
    private Uri mCapturedImageUri;

    /**
     * 开始图片选择页面的活动。
     * @param activity
     * @param maxImageCount 要选择的图片数量。
     * @param selectedImageList 初始化时选中的图片。
     */
    public static void startActivityForResult(Activity activity,
                                              int maxImageCount, ArrayList<String> selectedImageList,
                                              int albumIndex, int requestCode) {
        // Passes the initial selection, the cap and the album index, which onCreate reads back
        // with the same keys.
        Intent intent = new Intent(activity, ImageChooserActivity.class);
        intent.putExtra(KEY_MAX_IMAGE_COUNT, maxImageCount);
        intent.putStringArrayListExtra(KEY_IMAGE_LIST, selectedImageList);
        intent.putExtra(KEY_ALBUM_INDEX, albumIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_chooser);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.select_picture));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);

        mImageManager = ImageItemManager.getInstance(this);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();

            mMaxSelectNum = bundle.getInt(KEY_MAX_IMAGE_COUNT, DEFAULT_IMAGE_COUNT);

            ArrayList<String> selectList = bundle.getStringArrayList(KEY_IMAGE_LIST);
            // Any non-null list replaces the shared selection, because size() >= 0 always holds;
            // an empty list therefore clears a selection left over from earlier use.
            if (selectList != null && selectList.size() >= 0) {
                mImageManager.mSelectedImageList.clear();
                mImageManager.mSelectedImageList.addAll(selectList);
            }
            // A missing album index reads as 0, the all-images album.
            mAlbumIndex = bundle.getInt(KEY_ALBUM_INDEX);
        }

        // This instance is handed to the adapter, and updateData refills it in place so the
        // adapter sees the new contents.
        mDataList = new ArrayList<String>();

        // 底部
        mBottomLayout =  findViewById(R.id.bottom_layout);
        mPreviewBtn = (TextView) findViewById(R.id.preview_btn);
        mOkBtn = (TextView) findViewById(R.id.ok_btn);
        mSelectCountTv = (TextView) findViewById(R.id.show_select_count);

        // 更新布局界面
        mSelectCountTv.setText(mImageManager.mSelectedImageList.size() + " / " + mMaxSelectNum);

        mGridView = (GridView) findViewById(R.id.image_gridview);

        mGridImageAdapter = new ChooseImageAdapter(this, mDataList,
                mImageManager.mSelectedImageList);
        mGridImageAdapter.setOnItemSelectedListener(this);
        mGridImageAdapter.setOnClickTakePhotoListener(mClickTakePhotoListener);
        mGridView.setAdapter(mGridImageAdapter);

        // Pauses image loading while the grid is flung but not during a slow scroll.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderUtil.getImageLoader(), false, true));
        setWidgetListener();
        refreshBtnStatus();

        // Registering before loadImages means the scan's notification cannot arrive unobserved;
        // updateData then shows at once any buckets the singleton already holds from an earlier
        // scan.
        mImageManager.registerObserver(mImageDataSetObserver);
        mImageManager.loadImages();
        updateData(mAlbumIndex);

    }

    /**
     * Both branches write the same count text; only the enabled and selected states of preview and
     * OK depend on whether anything is chosen.
     */
    public void refreshBtnStatus() {
        if (mImageManager.mSelectedImageList.size() > 0) {
            // 设置文字
            mSelectCountTv.setText(mImageManager.mSelectedImageList.size() + " / " + mMaxSelectNum);
            // 预览
            mPreviewBtn.setEnabled(true);
            mPreviewBtn.setSelected(true);
            // 完成
            mOkBtn.setEnabled(true);
            mOkBtn.setSelected(true);
        } else {
            mSelectCountTv.setText(mImageManager.mSelectedImageList.size() + " / " + mMaxSelectNum);

            mPreviewBtn.setEnabled(false);
            mPreviewBtn.setSelected(false);

            mOkBtn.setEnabled(false);
            mOkBtn.setSelected(false);
        }
    }

    /**
     * The index is stored even when the method returns early, so a later observer callback uses
     * it.
     */
    public void updateData(int albumIndex) {
        mAlbumIndex = albumIndex;
        if (mImageManager == null || mGridImageAdapter == null) {
            return;
        }

        if (mDataList == null) {
            mDataList = new ArrayList<String>();
        } else {
            // Cleared and refilled rather than replaced, because the adapter holds this same list.
            mDataList.clear();
        }
        // getAllImages returns a fresh list, which is empty for an out-of-range index.
        List<String> list = mImageManager.getAllImages(albumIndex);
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        mGridImageAdapter.notifyDataSetChanged();
    }


    private void setWidgetListener() {
        mGridView.setOnItemClickListener(this);


        mPreviewBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoPreviewActivity(TYPE_SHOW_SELECTED, 0);
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mImageManager.mSelectedImageList.size() > 0) {
                    // Copies the selection, so the result does not hand out the singleton's live
                    // list.
                    ArrayList<String> temp = new ArrayList<String>();
                    for (String item : mImageManager.mSelectedImageList) {
                        temp.add(item);
                    }
                    // The result reuses the launching intent, so its other extras, such as the cap
                    // and album index, come back with it.
                    setResult(Activity.RESULT_OK, getIntent().putStringArrayListExtra(
                            KEY_IMAGE_LIST, temp));
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Grid position minus one skips the camera tile and gives the index into mDataList.
        gotoPreviewActivity(TYPE_SHOW_ALL, position - 1);
    }

    @Override
    public void onItemSelected(int pos) {
        // pos is the data index from the checkbox tag, so it indexes mDataList directly.
        String item = mDataList.get(pos);
        List<String> list = mImageManager.mSelectedImageList;
        if (list.contains(item)) {
            mImageManager.mSelectedImageList.remove(item);
        } else {
            // At or past the cap (a camera photo is added unchecked), nothing more is selected.
            if (mImageManager.mSelectedImageList.size() >= mMaxSelectNum) {
                showToast(String.format(getString(R.string.most_select),
                        mMaxSelectNum));
            } else {
                // Only paths that LLBitmapHelper recognizes as image files are added, and others
                // are silently ignored.
                if (LLBitmapHelper.isImageFile(item))
                    mImageManager.mSelectedImageList.add(item);
            }
        }
        // The count and buttons are refreshed first, then the grid is redrawn so checkbox and dim
        // states match the new selection.
        refreshBtnStatus();
        mGridImageAdapter.notifyDataSetChanged();
    }

    private void gotoPreviewActivity(int showType, int pageIndex) {
        ArrayList<String> selectArrayList = new ArrayList<String>();
        if (mImageManager.mSelectedImageList != null) {
            selectArrayList.addAll(mImageManager.mSelectedImageList);
        }

        // Passes the whole album list, so pageIndex is an index into mDataList (grid position - 1).
        ImagePreviewActivity.startActivityForResult(this, pageIndex, mMaxSelectNum,
                mDataList, selectArrayList, REQUEST_FROM_PREVIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture is saved; a cancelled camera leaves the grid unchanged.
        if (Activity.RESULT_OK == resultCode && REQUEST_FROM_CAMERA == requestCode) {
            saveCameraImage();
        }
        if (REQUEST_FROM_PREVIEW == requestCode) {
            // The preview changes the shared selection.
            refreshBtnStatus();
            mGridImageAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener mClickTakePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String cacheName = DATE_FORMAT.format(new Date(System	.currentTimeMillis())) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, cacheName);
            // The new row's Uri is passed to the camera as EXTRA_OUTPUT, so the camera app writes
            // the full-size photo there.
            mCapturedImageUri = getContentResolver().insert(	MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showToast(R.string.photo_error_no_sdcard);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageUri);
                // A launch failure, such as no app handling image capture, shows the same
                // no-storage toast.
                try {
                    startActivityForResult(intent, REQUEST_FROM_CAMERA);
                } catch (Exception e) {
                    showToast(R.string.photo_error_no_sdcard);
                }
            }
        }
    };

    private void saveCameraImage() {
        try {
            LLLog.e("22222 savecCameraImage: " + mCapturedImageUri);
            // The scanner broadcast asks the system to index the new file so later scans can find
            // it.
            Intent mediaScanIntent = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(mCapturedImageUri);
            ImageChooserActivity.this.sendBroadcast(mediaScanIntent);
            String[] projection = {MediaStore.Images.Media.DATA};
            // Reads the DATA column of the inserted row to get the file path; any failure along
            // the way is caught and only printed.
            Cursor cursor = managedQuery(mCapturedImageUri, projection, null, null, null);
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            String uriPath = cursor.getString(column_index_data); // 就是图片路径
            LLLog.e("22222 uriPath: " + uriPath);

            if (!TextUtils.isEmpty(uriPath)) {
                // The photo is put at the front of the grid and preselected, so its data index 0
                // matches the first image tile.
                mDataList.add(0, uriPath);
                mImageManager.mSelectedImageList.add(0, uriPath);
                // Passes the same list instances the adapter already holds, then redraws.
                mGridImageAdapter.setDataList(mDataList, mImageManager.mSelectedImageList);
                mGridImageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageManager != null) {
            // The manager outlives this screen, so the observer is removed here to stop updateData
            // calls on a destroyed activity.
            mImageManager.unregisterObserver(mImageDataSetObserver);
        }
    }
}
