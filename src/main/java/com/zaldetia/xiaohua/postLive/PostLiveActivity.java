/*
 * Composes a short text post with up to nine images and an optional location, then sends it
 * through SendPostTask. The image grid is backed by a SelectedImageAdapter. Tapping an image opens
 * ImagePreviewActivity and tapping the trailing add cell opens ImageChooserActivity. Both return
 * their paths through onActivityResult, which replaces the adapter list outright. Publishing
 * checks the network and that there is text or an image, then builds a PostData for the task. The
 * task uploads each image and posts the text with the returned URLs; on a status 1 reply the
 * screen finishes with RESULT_OK.
 */
package com.zaldetia.xiaohua.postLive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发表话题Activity
 */
public class PostLiveActivity extends BaseActivity {

    public static final int REQUEST_CROP_IMAGE = 10002;

    /**
     * Request code for the chooser opened from the add cell. onActivityResult handles it together
     * with the preview code.
     */
    public static final int REQUEST_FROM_GALLERY = 10003;

    public static final int REQUEST_POST_LIVE = 10004;

    /**
     * Cap on images per post. SelectedImageAdapter also uses it to decide whether to show the add
     * cell.
     */
    public static final int MAX_IMAGE_COUNT = 9;

    /*本地控件*/
    private NavigationBar mNaviBar;

    private View mBack;

    private TextView mSendBtn;

    private GridView mImageGridView;

    private EditText mContent;

    private TextView mLocation;

    private View mLocationBtn;

    /**
     * Post type copied into PostData; nothing shown here changes it from 0.
     */
    private int mType = 0;

    private SelectedImageAdapter mAdapter;

    private SendPostTask mSendPostTask;


    public static void startActivityForResult(Activity context, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, PostLiveActivity.class);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Posted 200 ms after onCreate to open the soft keyboard on the content field shortly after
     * the screen appears.
     */
    private Runnable mKeyBoradRun = new Runnable() {

        @Override
        public void run() {
            showSoftKeyPad(mContent);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_live);

        // 初始化参数
      mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
           mNaviBar.setTitleText(getString(R.string.shuoshuoye));
           mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
          mSendBtn = mNaviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                   getString(R.string.btn_publish), mSendClickListener);
        mSendBtn.setEnabled(true);
        if(BaseApplication.getApp().getAddress() != null){
            LLLog.e("1111111111" + BaseApplication.getApp().getAddress());
        }
        mLocationBtn = findViewById(R.id.root3);
        mContent = (EditText) findViewById(R.id.live_content);
       mLocation = (TextView) findViewById(R.id.current_location);
        // Starts with the application's stored address; the location row then toggles between that
        // address and the placeholder text.
        mLocation.setText(BaseApplication.getApp().getAddress());

        mLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        // The row flips between two states: when the placeholder is showing, the
                        // address is restored, otherwise the placeholder replaces it. SendPostTask
                        // treats the placeholder as meaning no location.
                        if(mLocation.getText().toString().trim().equals("显示当前位置")){
                            mLocation.setText(BaseApplication.getApp().getAddress());
                            LLLog.e("222222222" + BaseApplication.getApp().getAddress());
                        }else {
                            mLocation.setText("显示当前位置");
                        }
                    }
                });
            }
        });
        mHandler.postDelayed(mKeyBoradRun, 200);

        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning true for ACTION_MOVE consumes drag events so the grid does not scroll;
                // down and up events still reach it, so taps work.
                return ev.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        mAdapter = new SelectedImageAdapter();
        mAdapter.setList(new ArrayList<String>());
        mImageGridView.setAdapter(mAdapter);

        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.isImageItem(position)) {
                    // The current list is passed as both the images and the selection, so every
                    // preview page starts ticked and unticking drops that path. Example: with
                    // three images, unticking one and pressing finish returns two paths, and the
                    // grid shows two images plus the add cell.
                    ImagePreviewActivity.startActivityForResult(PostLiveActivity.this, position,
                            MAX_IMAGE_COUNT, mAdapter.getList(), mAdapter.getList(), ImageChooserActivity.REQUEST_FROM_PREVIEW);
                } else {
                    // The add cell hands the chooser the current list, with REQUEST_FROM_GALLERY
                    // as the request code.
                    ImageChooserActivity.startActivityForResult(PostLiveActivity.this, MAX_IMAGE_COUNT, mAdapter.getList(), 0, REQUEST_FROM_GALLERY);
                }
            }
        });
    }
    @Override
    protected void onKeyboardShow(boolean isShown) {

    }
    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View mView) {
            send();
        }
    };

        /**
         * Checks run in order: no network shows a tip, and empty trimmed text with no images shows
         * another. Only then is the progress dialog shown and the task started.
         */
        private void send() {
        if(!NetworkUtils.isNetworkAvailable(PostLiveActivity.this)) {
            showToast(R.string.no_network_tip);
        } else {
            String content = mContent.getText().toString().trim();
            ArrayList<String> imageList = mAdapter.getList();
            if (TextUtils.isEmpty(content) && imageList.size() == 0) {
                showToast(R.string.content_empty_tip);
            } else {
                showProgressDialog();
                PostData data = new PostData();
                data.type = mType;
                data.content = content;
                data.imageList = imageList;
                // The raw label text is stored, placeholder included; SendPostTask reads the label
                // itself when building the request.
                data.location = mLocation.getText().toString();
                mSendPostTask = new SendPostTask(data);
                mSendPostTask.execute();
            }
        }
    }

    private class SendPostTask extends LLAsyncTask<Integer, Integer, String> {

        private PostData mData;

        private String result;

        public SendPostTask(PostData data) {
            mData = data;
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                Bitmap bitmap = null;
                if (mData.imageList != null && mData.imageList.size() > 0) {
                    for (int i = 0, size = mData.imageList.size(); i < size; ++i) {
                        String imageUrlStr = mData.imageList.get(i);
                        LLLog.e("sendPost图片的URL" + imageUrlStr);
                        try {
                            // A decode that throws is caught for this image alone, leaving bitmap
                            // null so the image is skipped.
                            bitmap = ImageUtils.compressImage(imageUrlStr, PostData.MAX_WIDTH, PostData.MAX_HEIGHT);
                        } catch (Throwable throwable) {
                        }
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            ImageUtils.recycleBitmap(bitmap);
                            // Resetting matters because bitmap is declared outside the loop. If
                            // the next decode throws, the check below would otherwise see this
                            // recycled bitmap and compress it again.
                            bitmap = null;
                            byte[] image = baos.toByteArray();
                            NetWorkCore netWorkCore = new NetWorkCore("https://server.example/app/public/upload.html");
                            netWorkCore.addPostData("session", BaseApplication.getApp().getLoginSession());
                            netWorkCore.addPostData("image", image);
                            netWorkCore.addPostData("path", "xiaohuaimage");
                            LLLog.e("sendPost图片的URL:" + image);
                            String s = netWorkCore.postMultiNetData();
                            LLLog.e("11111111111" + s);
                            try {
                                JSONObject object = new JSONObject(s);
                                int status = object.optInt("status");
                                LLLog.e("status" + status);
                                // Only status 1 with a non-empty URL moves on to the next image.
                                // Any other reply is returned as is, which ends the task without
                                // posting the text.
                                if (status == 1) {
                                    String url = object.optString("content");
                                    LLLog.e("111111111111111111" + url);
                                    if (!TextUtils.isEmpty(url)) {
                                        mData.imageUrlList.add(url);
                                        continue;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return s;
                        }
                    }
                }
                    {
                        NetWorkCore netWorkCore = new NetWorkCore("https://server.example/app/shuoshuo/add.html");
                        netWorkCore.addPostData("session", BaseApplication.getApp().getLoginSession());
                        netWorkCore.addPostData("content", mData.content);
                        // The position field is left out entirely while the label shows the
                        // placeholder.
                        if (!mLocation.getText().toString().trim().equals("显示当前位置")){
                            netWorkCore.addPostData("position", mLocation.getText().toString());
                        }
                        netWorkCore.addPostData("images", mData.imageUrlList.toString());
                        return netWorkCore.postNetData();
                    }

            } catch (Exception e) {
                // An exception yields the field result, which nothing here assigns, so
                // onPostExecute receives null and takes its failure branch.
                return result;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog opened in send is closed before the reply is inspected, on success and
            // failure alike.
            dismissProgressDialog();
            boolean result = false;
            try {
                JSONObject obj = new JSONObject(s);
                int status = obj.optInt("status");
                // Success means status 1 in a JSON reply. Anything else, including text that fails
                // to parse, shows the raw reply as the toast and leaves the screen open.
                if (status == 1) {
                    result = true;
                }
            } catch (Exception e) {
            }
            if (result) {
                showToast(R.string.post_success_tip);
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(s);
            }
            super.onPostExecute(s);
        }

        @Override
        public void cancel() {
            // Clears this activity's reference to the task before the base class cancels it.
            mSendPostTask = null;
            super.cancel();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes return the chosen paths under image_list. The adapter list is
        // replaced rather than merged, and the grid is redrawn.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FROM_GALLERY || requestCode == ImageChooserActivity.REQUEST_FROM_PREVIEW) {
                ArrayList<String> list = data.getStringArrayListExtra("image_list");
                mAdapter.clear();
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
