/*
 * Searches fishing places by name. The navigation bar's search button copies the text field into
 * mFishPlace and starts a FishPlaceAsyncTask. The task encodes that text into a query URL, passes
 * it through NetWorkCore.url, reads the response and parses it into a fresh FishPlaceModel.
 * onPostExecute keeps the model only when it reports success, and refreshFishPlace then hands its
 * list to the adapter; any other result shows a network error toast.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.main.FishPlaceAdapter;
import com.zaldetia.xiaohua.main.FishPlaceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class SearchPlaceActivity extends BaseActivity {

	private NavigationBar mNaviBar;
	private LinearLayout mNaviSearch;
	private TextView mSearchTv;
	private EditText mSearchEt;
	private LLListView mListView;
	private FishPlaceAdapter mAdapter;
	private FishPlaceAsyncTask mFishPlaceTask;
	private FishPlaceModel mFishPlaceModel;
	String mFishPlace =null;
	public static void startActivity(Activity activity) {
		final Intent intent = new Intent(activity, SearchPlaceActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_place);
		mNaviBar = (NavigationBar) this.findViewById(R.id.navigation_bar_view);
		mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);
		mNaviSearch = (LinearLayout) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_CENTER, R.layout.ll_search_place, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// mSearchTVClickListener is set by a field initialiser, which runs before onCreate, so it
		// is already non-null when it is passed here.
		mSearchTv = mNaviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, getString(R.string.search),mSearchTVClickListener);
		
		mSearchEt = (EditText) findViewById(R.id.search_place);
		// The initial text; each search tap reads the field again.
		mFishPlace = mSearchEt.getText().toString();
		if (TextUtils.isEmpty(mFishPlace)) {
		}
		mListView = (LLListView) findViewById(R.id.fish_place_list1);
		mAdapter = new FishPlaceAdapter(this);
		mListView.setAdapter(mAdapter);
	}
	private View.OnClickListener mSearchTVClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFishPlace = mSearchEt.getText().toString();
			// Each tap starts a new task without cancelling one already running; mFishPlaceTask
			// keeps only the latest, and every task still delivers its own result.
			mFishPlaceTask = new FishPlaceAsyncTask();
			mFishPlaceTask.execute();
		}
	};
	/**
	 * Pushes the stored model's list into the adapter and redraws; with no model yet it only
	 * redraws the current rows.
	 */
	private void refreshFishPlace() {
		if (mFishPlaceModel != null) {
			mAdapter.setData(mFishPlaceModel.fishPlaceDatas);
		}
		mAdapter.notifyDataSetChanged();
	}
	private class FishPlaceAsyncTask extends LLAsyncTask<Object, Integer, FishPlaceModel> {
		URL u;

		@Override
		protected FishPlaceModel doInBackground(Object... params) {
			// This local shadows the activity's mFishPlaceModel field; that field is set only in
			// onPostExecute, after a successful result.
			FishPlaceModel mFishPlaceModel = new FishPlaceModel();

			InputStream in = null;
			try {
				StringBuilder sb = new StringBuilder();
				try {
					// The name is the typed text.
					sb.append("https://api.fishing.example/app/fishing/list.html");
					sb.append("?");
					sb.append("name=");
					// For example, typed text west lake becomes name=west+lake, because URLEncoder
					// turns spaces into plus signs and writes non-ASCII letters as UTF-8 percent
					// codes.
					sb.append(URLEncoder.encode(mFishPlace, "UTF-8"));
					LLLog.e("searchActivity"+sb.toString());
					// The string from NetWorkCore.url is the address actually opened; if it is
					// malformed, the MalformedURLException branch leaves the model unparsed.
					URL u = new URL(com.zaldetia.lib.network.NetWorkCore.url(sb.toString()));
					in = u.openStream();

					String contents = convertStreamToString(in);
					LLLog.e(contents);
					// An empty body leaves the model with no entries and no success status.
					if (!TextUtils.isEmpty(contents)) {
						mFishPlaceModel.parserJson(contents);
					}
				} catch (MalformedURLException e1) {

				} catch (IOException e2) {

				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {

			}
			// Always returns a model; after a network or parse error it has no success status.
			return mFishPlaceModel;
		}
		/**
		 * Reads line by line and puts a newline after each line, so a one-line body abc comes back
		 * as abc plus a newline; if reading fails partway, the text read so far is returned.
		 */
		private String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return sb.toString();
		}
		@Override
		protected void onPostExecute(FishPlaceModel data) {
			// A null result or any status other than success counts as a network error and leaves
			// the previous list on screen.
			if (data == null || !data.isNetSuccess()) {
				showToast(getString(R.string.net_data_error));
			} else {
				mFishPlaceModel = data;
				refreshFishPlace();
				LLLog.e("!!!!!!!!!!!!!重新加载数据");
			}
			mFishPlaceTask = null;
		}

		@Override
		public void cancel() {
			super.cancel(true);
		}
	}
}
