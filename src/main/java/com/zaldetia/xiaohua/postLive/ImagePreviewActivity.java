/*
 * Shows a swipeable pager of image paths and, when opened for a result, lets the user tick or
 * untick each image within a selection limit. Both static starters pack the page index, the path
 * list and a toolbar flag into the Intent. onCreate reads them back, binds a pager adapter and
 * wires the listeners. The selected list is not owned here: it is the same list object held by the
 * ImageItemManager instance, so every tick or untick changes that shared state directly. Pressing
 * finish copies that shared list into the result Intent and closes the screen.
 */
package com.zaldetia.xiaohua.postLive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.xiaohua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览Activity
 */
public class ImagePreviewActivity extends BaseActivity {

    /**
     * Selection limit used when the Intent carries no max_image_count, as happens with
     * startActivity.
     */
    public static final int DEFAULT_IMAGE_COUNT = 3;

    /**
     * Intent key for whether the bottom toolbar and checkbox are shown. startActivityForResult
     * sets it true and startActivity sets it false; a missing key reads as true.
     */
    public static final String BUNDLE_SHOW_TOOLBAR = "bundle_show_toolbar";

    private ViewPager mViewPager;

    private TextView mBackBtn;
    private TextView mFinishBtn;
    private CheckBox mChooserCb;
    private TextView mShowCount;
    /**
     * 底部工具栏
     */
    private View mToolBar;

    /*基本参数*/
    private int mPageIndex;
    /**
     * Paths shown by the pager, in page order; mPageIndex indexes into this list.
     */
    private ArrayList<String> mImages;
    private List<String> mSelectedImages;
    private int mMaxSelectNum;
    private boolean mIsShowToolbar = true;

    private ImageItemManager mImageManager;

    /**
     * Opens the preview in picking mode with the toolbar shown. The chosen paths come back to the
     * caller's onActivityResult under image_list with the given requestCode.
     */
    public static void startActivityForResult(Activity context, int position, int maxImage,
                                              ArrayList<String> images, ArrayList<String> selectedImages, int requestCode) {
        Intent i = new Intent(context, ImagePreviewActivity.class);
        i.putExtra("selected_index", position);
        i.putExtra("max_image_count", maxImage);
        i.putStringArrayListExtra("image_list", images);
        i.putStringArrayListExtra("selected_image_list", selectedImages);
        i.putExtra(ImagePreviewActivity.BUNDLE_SHOW_TOOLBAR, true);
        context.startActivityForResult(i, requestCode);
    }

    /**
     * View-only mode: no selection list or limit is passed, and the checkbox and toolbar are
     * hidden.
     */
    public static void startActivity(Activity context, int position, ArrayList<String> images) {
        Intent i = new Intent(context, ImagePreviewActivity.class);
        i.putExtra("selected_index", position);
        i.putStringArrayListExtra("image_list", images);
        i.putExtra(ImagePreviewActivity.BUNDLE_SHOW_TOOLBAR, false);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        mViewPager = (ViewPager) findViewById(R.id.image_vp);
        mBackBtn = (TextView) findViewById(R.id.back_btn);
        mChooserCb = (CheckBox) findViewById(R.id.chooser_cb);
        mShowCount = (TextView) findViewById(R.id.show_select_count);
        mFinishBtn = (TextView) findViewById(R.id.finish_btn);
        mToolBar = findViewById(R.id.bottom_tools_layout);

        // 设置监听
        setWidgetListener();

        // 初始化参数
        mImages = new ArrayList<>();

        // 初始化已选图片信息
        mImageManager = ImageItemManager.getInstance(this);
        mSelectedImages = mImageManager.mSelectedImageList;
        // 读取参数
        Bundle bundle = getIntent().getExtras();
        mPageIndex = bundle.getInt("selected_index", 0);
        mMaxSelectNum = bundle.getInt("max_image_count", DEFAULT_IMAGE_COUNT);
        mIsShowToolbar = bundle.getBoolean(ImagePreviewActivity.BUNDLE_SHOW_TOOLBAR, true);
        List<String> images = bundle.getStringArrayList("image_list");
        mImages.addAll(images);
        ArrayList<String> selected_image_list = bundle.getStringArrayList("selected_image_list");
        // The shared selection is replaced only when a non-empty list arrives and the start index
        // lies inside the image list, because mImages.get(mPageIndex) needs a valid index. With no
        // list, the manager keeps its earlier contents and the checkbox and counter keep their
        // layout defaults.
        if (selected_image_list != null && selected_image_list.size() > 0 && mPageIndex < mImages.size()) {
            mSelectedImages.clear();
            mSelectedImages.addAll(selected_image_list);
            mChooserCb.setChecked(mSelectedImages.contains(mImages.get(mPageIndex)));
            mShowCount.setText(String.valueOf(mSelectedImages.size()));
        }

        // 初始化适配器
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(mImages);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(mPageIndex);

        if (!mIsShowToolbar) {
            mChooserCb.setVisibility(View.GONE);
            mToolBar.setVisibility(View.GONE);
        }
    }

    private void setWidgetListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mChooserCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the path of the page now shown, which onPageSelected keeps current.
                String path = mImages.get(mPageIndex);
                if (mSelectedImages.contains(path)) {
                    mSelectedImages.remove(path);
                    mFinishBtn.setSelected(false);
                } else if (mSelectedImages.size() >= mMaxSelectNum) {
                    showToast(String.format(getString(R.string.most_select), mMaxSelectNum));
                    mChooserCb.setChecked(false);
                    mFinishBtn.setSelected(true);
                } else {
                    mSelectedImages.add(path);
                    mFinishBtn.setSelected(true);
                }
                mShowCount.setText(String.valueOf(mSelectedImages.size()));
            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishClick();
                mFinishBtn.setSelected(true);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPageIndex = position;
                // A single checkbox serves every page, so its state is re-read from the shared
                // selection on each swipe.
                mChooserCb.setChecked(mSelectedImages.contains(mImages.get(mPageIndex)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onFinishClick() {
        // Copies the manager's list into a fresh ArrayList, so the result carries the paths
        // selected at this moment.
        if (mImageManager.mSelectedImageList.size() >= 0) {
            ArrayList<String> list = new ArrayList<>();
            for (String path : mImageManager.mSelectedImageList) {
                list.add(path);
            }
            // The result reuses the Intent this screen was started with. Adding image_list to it
            // overwrites the incoming image list with the selected paths.
            setResult(RESULT_OK, getIntent().putStringArrayListExtra("image_list", list));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
