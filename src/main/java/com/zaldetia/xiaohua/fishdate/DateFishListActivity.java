/*
 * Shows the fishing-date list layout and, on creation, posts the login session to the list
 * endpoint in the background. The reply is parsed only for its "status" and "msg" fields, which
 * are logged; nothing from it is bound to a view in this class. Resume and pause report the page
 * to the analytics agent.
 */
package com.zaldetia.xiaohua.fishdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class DateFishListActivity extends BaseActivity {


    private final String mPageName = "DateFishListActivity";

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, DateFishListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns the raw reply, or null when the request throws.
     */
    private class LoadAboutTask extends LLAsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            String ret = null;
            try {
                NetWorkCore network = new NetWorkCore("https://fishing.example/app/about_fishing/list.html");
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                ret = network.postNetData();
                LLLog.e("tianhonglingggggg" + ret);

            } catch (Exception e) {

            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            String status = null;
            String msg = null;
            LLLog.e("chenxiaowei" + result);
            try {
                // A null or malformed reply throws here and is caught, leaving status and msg
                // null, so the "not 1" branch runs.
                JSONObject object = new JSONObject(result);
                status = object.optString("status");
                msg = object.optString("msg");
            } catch (Exception e) {

            }
            LLLog.e("!!!!!!!!status" + status + "status");
            // Here "1" is success, unlike the detail screen's actions, which treat "0" as success.
            if (!"1".equals(status)) {
                LLLog.e("111111111111" + msg);
            } else {
                if ("1".equals(status)) {
                    LLLog.e("3333333333333333" + msg);
                }
                if ("0".equals(status)) {
                    LLLog.e("444444444444444" + msg);
                }
                // The task field is cleared only when the status is "1".
                mLoadDataTask = null;
            }
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }

    }
    private LoadAboutTask mLoadDataTask;

    /**
     * Called once from onCreate; each call replaces mLoadDataTask with a new task.
     */
    public void loadData() {
        mLoadDataTask = new LoadAboutTask();
        mLoadDataTask.execute();
        LLLog.e("tianhonglingggggg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_fish_list);

        loadData();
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
