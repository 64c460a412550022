/*
 * Builds the editor's bottom tool panel: a tool strip inflated up front, an emoticon panel created
 * on first use, and a multi-image strip inflated on first use where picked images can be reordered
 * by dragging or deleted. Each switch method hides every panel and the soft keyboard, then shows
 * one panel, giving it the stored keyboard height when one is usable. Clicks and selections reach
 * the caller as integer action ids through the handler installed by setOnActionListener, so that
 * call must come before any panel raises an action. The image path list passed to setImageUris is
 * kept by reference and shared with the adapter and the swap callback, so deletes and drags change
 * the caller's list in place.
 */
package com.zaldetia.lib.view.writeTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.image.AsyncLocalImageLoader;
import com.zaldetia.lib.image.ImageLoaderUtil;
import com.zaldetia.lib.util.FileHelper;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 创建着工具栏容器视图
 */

public class EditorToolComponetContainer extends RelativeLayout
        implements KeyboardEventLayout.OnKeyStateChangedListener, DragHorizonScrollView.OnSwapDataListener {

    /**
     * Shown by every display method and hidden by hideAllWithoutKeyBoard; later methods
     * dereference it without a null check, so initialize must find it.
     */
    protected View mShadow;
    protected Context mContext;
    protected ToolMoreView mMore;
    protected EmotionTabHost mFace;
    protected LinearLayout mContainer;
    protected View mCurrentView;
    /**
     * The view last given to switchToKeyboard; hideAll closes the keyboard through it, so while it
     * is null the keyboard step of hideAll does nothing.
     */
    protected View mKeyboardTarget;
    /**
     * Set by displayKeyboard and hideKeyboard and again by onKeyStateChanged; switchToKeyboard
     * does nothing while it is true.
     */
    protected boolean isKeyboardDisplayed = false;
    protected DragContainer mMutiImageView;
    protected TextView mMutiImageTips;
    protected DragLayer mDragLayer;
    protected DragHorizonScrollView mDragHorizonScrollView;
    /**
     * Wrapper created in setOnActionListener; it stays null until then, and the face listener, the
     * add-image button, the item clicks and setImageUris all call it.
     */
    private IActionHandler handler;
    /**
     * Pixel sizes read in initMutiImage and used in the adapter's item width math; both stay zero
     * until the image strip is first created.
     */
    private int startEndSpace;
    private int padding;
    /**
     * The very list passed to setImageUris, not a copy; item deletes and drag swaps edit it in
     * place.
     */
    private ArrayList<String> images;
    private final boolean ifCtoI = true;
    private AsyncLocalImageLoader asyncLocalImageLoader;
    /**
     * Cap handed to the scroll view; the tip text shows how many more may be added as this cap
     * minus the current count.
     */
    public static final int MUTI_IMAGE_MAX_COUNT = 3;
    private boolean isSub;
    /**
     * 当前写入数据的数量，包含连接数，图片数
     */
    protected final WriteNumData mNumData = new WriteNumData();


    public EditorToolComponetContainer(Context context) {
        super(context);
        this.mContext = context;
        initialize();
    }

    public EditorToolComponetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initialize();
    }

    /**
     * Inflates the base layout with this view as root and looks up the container, the tool strip
     * and the shadow; the face and image panels are not built here but on first display, so a
     * subclass that overrides this must still assign mContainer, mMore and mShadow.
     */
    protected void initialize() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.editor_tool_container, this, true);
        mContainer = (LinearLayout) findViewById(R.id.tools_container);
        mMore = (ToolMoreView) findViewById(R.id.tool_view);

        mShadow = findViewById(R.id.pb_foot_down_shadow);
    }

    /**
     * Creates the emoticon panel once, appends it to the container hidden at the ds516 height, and
     * forwards every selection to the handler.
     */
    private void initFaceComponet() {
        if (mFace == null) {
            mFace = new EmotionTabHost(mContext);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) mContext.getResources().getDimension(R.dimen.ds516));
            mContainer.addView(mFace, p);
            mFace.setVisibility(View.GONE);
            mFace.onChangeSkinType();
            mFace.setOnDataSelected(new IActionHandler() {

                @Override
                public void handleAction(int actionid, Object data) {
                    // The handler field is read when a selection happens, so it may be installed
                    // after the panel is created.
                    handler.handleAction(actionid, data);
                }
            });
        }

    }

    /**
     * Inflates the image strip into the container once and wires a DragController with the scroll
     * view as both drag source and drop target, so drags only reorder items inside the strip.
     */
    @SuppressLint("ResourceAsColor")
    private void initMutiImage() {
        if (mMutiImageView == null) {
            /**
             * 初始化
             */

            LayoutInflater.from(mContext).inflate(R.layout.editor_tool_container_image, mContainer);
            mMutiImageView = (DragContainer) findViewById(R.id.muti_image_upload);
            mDragLayer = (DragLayer) findViewById(R.id.muti_image_upload_draglayer);
            mDragHorizonScrollView = (DragHorizonScrollView) findViewById(R.id.muti_image_upload_dragscrollview);
            DragController mDragController = new DragController(getContext());
            mDragController.setDragLayer(mDragLayer);
            mDragController.setDragTarget(mDragHorizonScrollView);
            mDragController.setDragSource(mDragHorizonScrollView);
            mMutiImageTips = (TextView) findViewById(R.id.muti_image_tips);

            startEndSpace = getResources().getDimensionPixelSize(R.dimen.ds74);
            padding = getResources().getDimensionPixelSize(R.dimen.ds36);
            // Action 23 is the same id the tool strip's image button sends, so the add tile and
            // that button trigger the same picking flow.
            mDragHorizonScrollView.setAddView(createAddImageView(23));
            mDragHorizonScrollView.setOnSwapDataListener(this);
            mDragHorizonScrollView.setMaxItemNum(MUTI_IMAGE_MAX_COUNT);
            if (asyncLocalImageLoader == null) {
                asyncLocalImageLoader = new AsyncLocalImageLoader(mContext);
            }
            mMutiImageTips.setTextColor(getResources().getColor(R.color.cp_cont_c));
        }
    }

    /**
     * Empty hook that subclasses override to publish mNumData after computeCurWriteNum updates it.
     */
    protected void sendWriteNumDataChangedMsg() {
    }

    /**
     * A null or empty list counts as zero pictures, and the hook fires in both cases.
     */
    protected void computeCurWriteNum() {
        if (images != null && images.size() > 0) {
            mNumData.picNum = images.size();
        } else {
            mNumData.picNum = 0;
        }
        sendWriteNumDataChangedMsg();
    }

    public void setShadowBackground(int id) {
        if (mShadow != null)
            mShadow.setBackgroundColor(id);
    }

    /**
     * Heights of zero or less are ignored and the current shadow height is kept.
     */
    public void setShadowHeight(int height) {
        if (height > 0) {
            ViewGroup.LayoutParams params = mShadow.getLayoutParams();
            if (params != null) {
                params.height = height;
                mShadow.setLayoutParams(params);
            }
        }
    }

    /**
     * Uses the recorded keyboard height only when it is positive; otherwise the panel keeps the
     * ds516 height set when it was created.
     */
    protected void displayFace() {
        initFaceComponet();

        mShadow.setVisibility(View.VISIBLE);
        if (BaseApplication.getApp().getKeyboardHeight() > 0) {
            // The cast holds because initFaceComponet added mFace to mContainer, a LinearLayout,
            // with LinearLayout params.
            LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) mFace
                    .getLayoutParams();
            layoutParams.height = BaseApplication.getApp().getKeyboardHeight();
            mFace.setLayoutParams(layoutParams);
        }
        mFace.setVisibility(View.VISIBLE);
    }

    protected void hideFace() {
        if (mFace != null)
            mFace.setVisibility(View.GONE);
    }

    protected void displayMore() {
        mShadow.setVisibility(View.VISIBLE);
        if (BaseApplication.getApp().isKeyboardHeightCanUsed()) {
            LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) mMore
                    .getLayoutParams();
            layoutParams.height = BaseApplication.getApp().getKeyboardHeight();
            mMore.setLayoutParams(layoutParams);
        }
        mMore.setVisibility(View.VISIBLE);
    }

    public boolean isMutiImageDisplay() {
        return mMutiImageView != null && mMutiImageView.getVisibility() == View.VISIBLE;
    }

    public void hideMutiImage() {
        if (mMutiImageView != null)
            mMutiImageView.setVisibility(View.GONE);
    }

    /**
     * initMutiImage must run first because the strip view does not exist before the first call.
     */
    public void displayMutiImage() {
        initMutiImage();
        mShadow.setVisibility(View.VISIBLE);
        if (BaseApplication.getApp().isKeyboardHeightCanUsed()) {
            LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) mMutiImageView
                    .getLayoutParams();
            layoutParams.height = BaseApplication.getApp().getKeyboardHeight();
            mMutiImageView.setLayoutParams(layoutParams);
        }
        mMutiImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示图库提示标签
     *
     * @param text
     */
    public void displayImageAlbumnTip(String text) {
        if (mMore != null)
            mMore.displayImageAlbumnTip(text);
    }

    /**
     * 不显示图库提示标签
     */
    public void hideImageAlbumnTip() {
        if (mMore != null)
            mMore.hideImageAlbumnTip();
    }

    protected void hideMore() {
        mMore.setVisibility(View.GONE);
    }

    /**
     * A null view is ignored and the keyboard flag is left unchanged.
     */
    public void displayKeyboard(View view) {
        if (view != null) {
            LLUtilHelper.showSoftKeyPad(mContext, view);
            isKeyboardDisplayed = true;
        }
    }

    public void hideKeyboard(View view) {
        if (view != null) {
            LLUtilHelper.hideSoftKeyPad(mContext, view);
            isKeyboardDisplayed = false;
        }
    }

    /**
     * True when any of the three panels is visible; the keyboard state is not considered.
     */
    public boolean isToolVisible() {
        return mMore.getVisibility() == View.VISIBLE || (mFace != null && mFace.getVisibility() == View.VISIBLE)
                || (mMutiImageView != null && mMutiImageView.getVisibility() == View.VISIBLE);
    }

    public void hideAll() {
        hideAllWithoutKeyBoard();
        hideKeyboard(mKeyboardTarget);
    }

    /**
     * Closes every panel and the shadow but leaves the soft keyboard as it is.
     */
    public void hideAllWithoutKeyBoard() {
        mShadow.setVisibility(View.GONE);
        hideMore();
        hideFace();
        hideMutiImage();
    }

    /**
     * Applies a newly usable keyboard height to whichever panel is open, checking the tool strip,
     * then faces, then images; the switch methods keep at most one of them visible.
     */
    public void refreshKeyboardHeight() {
        if (BaseApplication.getApp().isKeyboardHeightCanUsed()) {
            if (mMore != null && mMore.getVisibility() == View.VISIBLE)
                displayMore();
            else if (mFace != null && mFace.getVisibility() == View.VISIBLE)
                displayFace();
            else if (mMutiImageView != null && mMutiImageView.getVisibility() == View.VISIBLE)
                displayMutiImage();
        }
    }

    public void switchToMore() {
        hideAll();
        displayMore();
    }

    public void switchToFace() {
        hideAll();
        displayFace();
    }

    public void switchToMutiImage() {
        hideAll();
        displayMutiImage();
    }

    /**
     * When the keyboard is already marked as shown this returns at once, so mKeyboardTarget is not
     * replaced with the new view.
     */
    public void switchToKeyboard(View view) {
        if (!isKeyboardDisplayed) {
            hideAll();
            mKeyboardTarget = view;
            displayKeyboard(view);
        }
    }

    //是否添加了图片
    public boolean hasImage() {
        boolean has = false;
        if (null != mDragHorizonScrollView) {
            BaseAdapter adapter = mDragHorizonScrollView.getAdapter();
            if (null != adapter && adapter.getCount() > 0) {
                has = true;
            }

        }
        return has;
    }

    /**
     * Installs a wrapper around the caller's handler and a click listener on the tool strip that
     * matches the clicked view against its face button (action 2) and image button (action 23,
     * after switching the strip to the image type).
     */
    public void setOnActionListener(final IActionHandler handler) {
        this.handler = new IActionHandler() {

            @Override
            public void handleAction(int actionid, Object data) {
                handler.handleAction(actionid, data);
            }
        };
        mMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mMore.getmFace()) {//如果是表情
                    EditorToolComponetContainer.this.handler.handleAction(2, null);
                } else if (v == mMore.getmImage()) {//如果是图片
                    mMore.setImageType(ToolMoreView.IMAGE_TYPE_IMAGE);
                    EditorToolComponetContainer.this.handler.handleAction(23, null);
                }
            }
        });
    }

    public boolean isKeyboardDisplayed() {
        return isKeyboardDisplayed;
    }

    /**
     * State 1 marks the keyboard hidden and state 0 marks it shown; any other id leaves the flag
     * as it was.
     */
    @Override
    public void onKeyStateChanged(int stateId) {
        if (stateId == 1) {
            isKeyboardDisplayed = false;
        } else if (stateId == 0) {
            isKeyboardDisplayed = true;
        }
    }

    public boolean hasMoreViewImage() {
        return mMore.hasImage();
    }

    /**
     * A null bitmap first switches the tool strip to the clear type, then is still passed on to
     * setImage.
     */
    public void setImage(Bitmap bitmap) {
        if (null == bitmap) {
            mMore.setImageType(ToolMoreView.IMAGE_TYPE_CLEAR);
        }
        mMore.setImage(bitmap);
    }


    public void changeStyleToSubPb(boolean subPB) {
        isSub = subPB;
        mMore.changeStyleToSubPb(subPB);
    }

    public void changeStyleToWriteLive() {
        mMore.changeStyleToWriteLive();
    }

    public void changeStyleToWrite() {
        mMore.changeStyleToWrite();
    }

    public void changeStyleToFeedback() {
        mMore.changeStyleToFeedback();
    }

    public void onChangeSkinType(int skinType) {
        if (mFace != null) {
            mFace.onChangeSkinType();
        }
        mMore.onChangeSkinType(skinType);
    }

    /**
     * Needs a non-null list and an installed handler. With a cap of 3 and two paths, the tip is
     * formatted with 2 and 1, the album tip reads "2", action 13 is sent and picNum becomes 2.
     */
    public void setImageUris(ArrayList<String> images, boolean anim) {
        initMutiImage();
        this.images = images;
        BaseAdapter adapter = new MutiImageAdapter(images);
        mDragHorizonScrollView.setAdapter(adapter, anim);
        int max = mDragHorizonScrollView.getMaxItemNum();
        int size = images.size();
        mMutiImageTips.setText(getResources().getString(R.string.editor_mutiiamge_text, size, max - size));

        if (size > 0) {
            mMore.displayImageAlbumnTip(size + "");
        } else {
            mMore.hideImageAlbumnTip();
        }
        handler.handleAction(13, null);
        computeCurWriteNum();
    }

    /**
     * The local padding shadows the field, so this.padding is the ds36 field; the tile gets a top
     * padding of 3dp plus ds28 plus 1dp and a right padding of the field plus 3dp.
     */
    private View createAddImageView(final int action) {

        ImageView addImage = new ImageView(getContext());
        addImage.setImageResource(R.drawable.btn_live_add_photo_selector);
        addImage.setScaleType(ImageView.ScaleType.FIT_XY);

        addImage.setClickable(true);
        int padding = LLUtilHelper.dip2px(mContext, 3);
        int padding1 = LLUtilHelper.dip2px(mContext, 1);
        addImage.setPadding(padding, padding + getResources().getDimensionPixelSize(R.dimen.ds28) + padding1,
                this.padding + padding, padding);

        addImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.handleAction(action, null);
            }
        });

        return addImage;
    }

    /**
     * Does nothing before the image strip exists.
     */
    public void reloadImages() {
        if (null != mDragHorizonScrollView)
            mDragHorizonScrollView.notifyDataSetChanged();
    }

    /**
     * Keeps the list it is given by reference; a null list reports a count of zero.
     */
    class MutiImageAdapter extends BaseAdapter {
        private ArrayList<String> mDatas;

        public MutiImageAdapter(ArrayList<String> datas) {
            this.mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.editor_muti_image_item, null);
            }
            final String data = mDatas.get(position);
            // Item width is one third of this value. With a parent measured at 720 px,
            // startEndSpace 74 and padding 36, width is 720 - 148 + 36 = 608 and each item is 202
            // px wide.
            int width = parent.getMeasuredWidth() - 2 * startEndSpace + padding;
            final View view = convertView;
            LinearLayout container = (LinearLayout) convertView.findViewById(R.id.iv_container);
            int height = 0;
            FrameLayout shadowContainer = (FrameLayout) convertView.findViewById(R.id.shadow_container);

            ImageView image = (ImageView) view.findViewById(R.id.iv);
            // Before the parent is measured the width is not positive, so no image is loaded on
            // that pass.
            if (width > 0) {
                height = width / 3 - container.getPaddingRight();
                int height1 = parent.getMeasuredHeight() - container.getPaddingTop();
                shadowContainer.setBackgroundResource(R.color.llmian4);
                shadowContainer.setForeground(getResources().getDrawable(R.drawable.bg_add_photo_foregroundselector));

                ImageLoaderUtil.displayImage(data, image);
            }

            convertView.setLayoutParams(new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.MATCH_PARENT));

            // Only an adapter built over the current images list reacts, compared by identity, so
            // views from an older adapter do nothing; the index sent with action 42 is the item's
            // position among the parent's children.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mDatas == images) {
                        int index = parent.indexOfChild(view);
                        if (index >= 0)
                            handler.handleAction(42,
                                    Integer.valueOf(index));
                    }
                }
            });
            ImageView delete = (ImageView) view.findViewById(R.id.delete);
            delete.setImageResource(R.drawable.btn_add_photo_close);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignored while a delete is in progress. The index the scroll view returns is
                    // used to remove from images, so the list order must match the child order,
                    // which onSwapData keeps in step after drags.
                    if (!mDragHorizonScrollView.isInDelete()) {
                        mMutiImageView.delete(view);
                        int index = mDragHorizonScrollView.delete(view);
                        images.remove(index);

                        int max = mDragHorizonScrollView.getMaxItemNum();
                        int size = images.size();
                        mMutiImageTips.setText(getResources().getString(R.string.editor_mutiiamge_text, size, max - size));

                        // The album tip is set first and then hidden again when the last image has
                        // been removed.
                        mMore.displayImageAlbumnTip(size + "");
                        if (size == 0) {
                            mMore.hideImageAlbumnTip();
                        }
                        handler.handleAction(13, null);
                        computeCurWriteNum();
                    }
                }
            });
            return convertView;
        }

        /**
         * Deletes the file on a background task so file I/O stays off the UI thread.
         */
        private void deleteTempFile(final String filePath) {
            new LLAsyncTask<Void, Integer, Void>() {


                @Override
                protected Void doInBackground(Void... params) {
                    FileHelper.deleteFile(new File(filePath));
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Swaps the two paths in the shared list so it follows the new order in the strip; equal
     * positions or a null or empty list change nothing, and the positions are not range-checked.
     */
    @Override
    public void onSwapData(int pos1, int pos2) {
        if (pos1 == pos2 || null == images || images.size() == 0)
            return;
        String tmp = images.get(pos1);
        images.set(pos1, images.get(pos2));
        images.set(pos2, tmp);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void refresh() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // 让父容器不要拦截本视图内的触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);

        // The request is made on every intercept pass, and interception itself still follows the
        // default RelativeLayout behavior.
        return super.onInterceptTouchEvent(ev);
    }

}
