/*
 * Lets the user write a new post and publish it together with the current address. onCreate builds
 * the navigation bar with a publish text button and finds the editor and location views. initData
 * then fills in the stored address and hooks up the publish button. Each tap runs a
 * PublishedAsyncTask that posts the session, content and position. Status "1" shows a success
 * toast and closes the page; any other outcome shows the server message or an error text and
 * leaves the page open.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

import org.json.JSONObject;

/**
 * Description:发布动态钓事
 */
public class PublishedAboutActivity extends BaseActivity{
    
    private EditText mAboutContent;
    private NavigationBar mNaviBar;
    private TextView mPublishedTv;
    private PublishedAsyncTask mPublishedTask;
    private ImageView mAddPic;
    private ImageView mLocationTip;
    private TextView mLocation;

    /**
     * Plain start with no request code, so no result comes back to the caller.
     */
    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity, PublishedAboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published_about);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.shuoshuoye),NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        mPublishedTv = mNaviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,getString(R.string.publisher));
        mAboutContent = (EditText) findViewById(R.id.edit_published_about);
        mAddPic = (ImageView) findViewById(R.id.add_image);
        mLocationTip = (ImageView) findViewById(R.id.location_tip);
        mLocation = (TextView) findViewById(R.id.current_location);

        initData();
    }

    public void initData() {
        // With no stored address the location view keeps whatever text it already shows, and that
        // text is what gets posted as position.
        if(BaseApplication.getApp().getAddress()!= null){
            mLocation.setText(BaseApplication.getApp().getAddress());
            LLLog.e("1111111111"+BaseApplication.getApp().getAddress());
        }
        mPublishedTv.setOnClickListener(mPublishedListener);

    }

    private View.OnClickListener mPublishedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap starts its own task, and the field keeps only the newest one.
            mPublishedTask = new PublishedAsyncTask();
            mPublishedTask.execute();

        }
    };


    private class PublishedAsyncTask extends LLAsyncTask<Object,Integer,String>{

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try{
                NetWorkCore network = new NetWorkCore("https://api.fishing-app.example/app/shuoshuo/add.html");
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                // The text is sent as typed, even when it is empty.
                network.addPostData("content", mAboutContent.getText().toString());
                network.addPostData("position", mLocation.getText().toString());
                response = network.postNetData();
                
            }catch (Exception e){
                
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            dismissProgressDialog();
            String status = null;
            String message = null;

            // A null or unparsable reply leaves both status and message null.
            try {
                JSONObject data = new JSONObject(response);
                status = data.optString("states");
                message = data.optString("msg");
            } catch (Exception e) {

            }
            LLLog.e("!!!!!!!!status"+status);

            // On this screen success is status "1", whereas the comment screens treat "0" as
            // success; a null message falls back to the network-error text.
            if(!"1".equals(status)){
                showToast(message == null ? getString(R.string.net_data_error) : message);
                LLLog.e("111111111111"+message);
            }else{
                if("1".equals(status))
                LLLog.e("3333333333333333"+message);
                if("0".equals(status))
                    LLLog.e("444444444444444"+message);
                // Shows the success tip, drops the task reference and closes the page.
                showToast(getString(R.string.eval_success_tip));
                mPublishedTask = null;
                finish();
            }
        }
        @Override
        public void cancel() {
            // Cancels with interruption allowed.
            super.cancel(true);
        }
    }
}
