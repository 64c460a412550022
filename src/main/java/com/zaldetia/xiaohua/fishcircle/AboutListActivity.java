/*
 * Screen that sets up a navigation bar with a title and back button when created, then starts a
 * background request for a list. LoadAboutTask sends the login session to the list endpoint in
 * doInBackground. In onPostExecute it reads the "states" and "msg" fields of the reply and logs
 * them. onResume and onPause report the screen to the analytics agent.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AboutListActivity extends Activity {

    /**
     * Page name passed to the analytics agent when the screen pauses.
     */
    private final String mPageName = "AboutListActivity";
    private NavigationBar mNaviBar;
    private RelativeLayout mRootView;
    private View mBack;
    private TextView mSendBtn;
    private LoadAboutTask mLoadDataTask;
    
    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity, AboutListActivity.class);
        activity.startActivity(intent);
    }
    
    /**
     * Each call creates and runs a new task, replacing the reference in mLoadDataTask.
     */
    public void loadData(){
        mLoadDataTask = new LoadAboutTask();
        mLoadDataTask.execute();
        LLLog.e("loadaboutlistttt");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_list);
        mRootView = (RelativeLayout) findViewById(R.id.report);
        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.before_topic), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        loadData();
    }


    private class LoadAboutTask extends LLAsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Any network exception is turned into a null response.
            String response = null;
            try{
                NetWorkCore network = new NetWorkCore("https://api.fishcircle.example/app/shuoshuo/list.html");
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                response = network.postNetData();
                LLLog.e("loadaboutlistttt" + response);
            }catch (Exception e){
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            LLLog.e("aboutlistresult" + response);
            String status = null;
            String msg = null;
            try{
                // A null or malformed response throws here and is swallowed, leaving status and
                // msg null, so the non-"1" branch runs.
                JSONObject json = new JSONObject(response);
                status = json.optString("states");
                msg = json.optString("msg");
            }catch (Exception e){

            }
            LLLog.e("!!!!!!!!status" + status + "status");
            // Only a "states" value of exactly "1" counts as success, and only then is the task
            // reference cleared.
            if(!"1".equals(status)){
                LLLog.e("111111111111" + msg);
            }else{
                if( "1".equals(status)){
                    LLLog.e("3333333333333333" + msg);
                } if ("0".equals(status)){
                    LLLog.e("444444444444444" + msg);
                }
                mLoadDataTask = null;
            }

        }

        @Override
        public void cancel() {
            super.cancel(true);
        }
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
}
