/*
 * Shows a pull-to-refresh list of fishing date entries. Data loads once the host activity is
 * created and again on every pull: each load shows the host's progress dialog and posts the login
 * session from a background task. onPostExecute then hides the dialog and either shows an error
 * toast or stores the parsed model and gives its list to the adapter. The navigation bar's right
 * button opens login when there is no session and the add-entry screen otherwise, and tapping a
 * row opens the detail screen for that entry's id.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.base.BaseFragment;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.listview.LLIListCommonPullView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.fishdate.AddDateFishActivity;
import com.zaldetia.xiaohua.fishdate.DateFishDetailActivity;

public class ConventFishFragment extends BaseFragment {
    private DateFishAdapter mAdapter;
    private LLListView mListView;
    private GetDateFishAsyncTask mDateFishTask;
    private DateFishModel mDateFishModel;
    private HomeActivity mActivity;
    private NavigationBar mNaviBar;
    private View mBack;
    private ImageView mNaviJoin;
    private LLIListCommonPullView mPullView;
    private RelativeLayout mRootView;
    private ImageView mNaviPlaceholder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts without a check, so the host must be a HomeActivity; loadData and onPostExecute
        // use this reference for the progress dialog.
        mActivity = (HomeActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_convent_fish_fragment, null);
        mRootView = (RelativeLayout) view.findViewById(R.id.root_main);
        mNaviBar = (NavigationBar) view.findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.conventional_fishing_title), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        mNaviJoin = (ImageView)mNaviBar.addCustomView(NavigationBar.ControlAlign.
                        HORIZONTAL_RIGHT, R.layout.widget_nb_item_join,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null or empty session means not logged in, so the tap goes to login
                        // instead of the add screen.
                        if(TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())){
                            LoginActivity.startActivity(getActivity());
                        }else{
                            AddDateFishActivity.startActivity(getActivity());
                        }

                    }
                });
        mNaviPlaceholder=(ImageView)mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_LEFT, R.layout.meiyongkongjian1, mClickNaviPlaceholderListener);
        mListView = (LLListView) view.findViewById(R.id.fish_circle_list);
        mPullView = new LLIListCommonPullView(getActivity());
        // Both a pull-down and a load-more pull reload the full list through loadData.
        mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isLoadMore) {
                loadData();
            }
        });
        mListView.setPullRefresh(mPullView);
        mAdapter = new DateFishAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows map straight to adapter positions, and the detail screen receives only the
                // entry's id.
                DateFishData dateFishData = (DateFishData) mAdapter.getItem(position);
                DateFishDetailActivity.startActivity(getActivity(),dateFishData.id);
            }
        });
        return view;
    }

    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


    /**
     * Ends the pull animation first, then replaces the adapter's data with the stored model's list
     * once a model has been loaded, and redraws the list.
     */
    private void refreshDateFish(){
        mListView.completePullRefresh();
        if(mDateFishModel != null){
            mAdapter.setData(mDateFishModel.dateFishDatas);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }
    /**
     * Each call starts a new task and overwrites mDateFishTask; onPostExecute dismisses the dialog
     * shown here.
     */
    private void loadData(){
        mActivity.showProgressDialog();
        mDateFishTask=new GetDateFishAsyncTask();
        mDateFishTask.execute();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }
    /**
     * Posts the session to the list endpoint and parses the reply into a DateFishModel off the UI
     * thread. If the request or parsing throws, the model built so far is still returned, and the
     * isNetSuccess check in onPostExecute chooses between the error path and the data path.
     */
    private class GetDateFishAsyncTask extends LLAsyncTask<Integer, Integer, DateFishModel> {

        @Override
        protected DateFishModel doInBackground(Integer... integers) {

            DateFishModel dateFishModel=new DateFishModel();
            try {
                NetWorkCore network = new NetWorkCore("https://api.fishapp.example/app/about_fishing/list.html");
                network.addPostData("session",BaseApplication.getApp().getLoginSession());
               String ret = network.postNetData();
                LLLog.e("!!!!!!!!!!!!"+ret);
                dateFishModel.parserJson(ret);
            }catch (Exception e){

            }

            return dateFishModel;
        }
        @Override
        protected void onPostExecute(DateFishModel data){
            // Runs on the UI thread. A result that arrives after the fragment is detached is
            // dropped, since getString needs the fragment attached.
            if(!isAdded()){
                return;
            }
            mActivity.dismissProgressDialog();
            // On failure the previous list stays on screen; only the pull state is reset and a
            // toast is shown.
            if(!data.isNetSuccess()){
                mListView.completePullRefresh();
                showToast(getString(R.string.net_data_error));
            }else{
                ConventFishFragment.this.mDateFishModel=data;
                refreshDateFish();
            }
        }
        public void cancel() {
            super.cancel(true);
        }
    }

    /**
     * Returns the root layout found in onCreateView, which is null before that runs.
     */
    public RelativeLayout getRootView() {
        return mRootView;
    }
}
