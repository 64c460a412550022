/*
 * Fetches the user's profile and shows it field by field. onCreate starts GetPersonInfoTask, which
 * posts the login session and parses the reply into a PersonInfoModel. On success refreshInfo
 * takes its personInfoDatas, passes that object to ModifyDataActivity.setData and fills the text
 * views. Coded values become labels, and missing values become a fixed placeholder string. The
 * right-hand navigation button opens ModifyDataActivity.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.lib.view.navibar.NavigationBar.ControlAlign;
import com.zaldetia.lib.view.navibar.NavigationBar.ControlType;
import com.zaldetia.xiaohua.R;

public class PersonInfoActivity extends BaseActivity{

	private NavigationBar mNaviBar;
	private View mBack;
	private TextView mNickName;
	private TextView mSex;
	private TextView mBirthday;
	private TextView mDiaoAge;
	private TextView mAddress;
	private TextView mGoodFishSkills;
	private TextView mSign;
	private PersonInfoData mData;
	private PersonInfoModel mPersonInfoModel;
	private ImageView mCreateTopic;
	private GetPersonInfoTask mGetPersonInfoTask;
	
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, PersonInfoActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.personal_info),ControlAlign.HORIZONTAL_CENTER);
		mBack = mNaviBar.addSystemImageButton(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
		mCreateTopic = (ImageView) mNaviBar.addCustomView(ControlAlign.HORIZONTAL_RIGHT,
				R.layout.widget_nb_item_create_topic, mClickCreateTopicListener);
		
		mNickName = (TextView)findViewById(R.id.nick_name_text);
		mSex = (TextView)findViewById(R.id.sex_text);
		mBirthday = (TextView)findViewById(R.id.birthday_text);
		mDiaoAge = (TextView)findViewById(R.id.fishing_year_text);
		mAddress = (TextView)findViewById(R.id.address_text);
		mGoodFishSkills = (TextView)findViewById(R.id.good_fishing_type_text);
		mSign = (TextView)findViewById(R.id.signature_text);
		
		mGetPersonInfoTask = new GetPersonInfoTask();
		mGetPersonInfoTask.execute();
	}
	
	/**
	 * No extras are sent; the only data handed over is whatever was last passed to
	 * ModifyDataActivity.setData, which refreshInfo sets after a successful load.
	 */
	private View.OnClickListener mClickCreateTopicListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonInfoActivity.this, ModifyDataActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Requires mPersonInfoModel to hold a successfully parsed result; only onPostExecute's success
	 * branch calls this.
	 */
	private void refreshInfo(){
		mData = mPersonInfoModel.personInfoDatas;
		LLLog.e("!!!!!!!!!!mData"+mData);
		// setData is called before the birthday and address are normalised below, and it receives
		// the same object those lines then change.
		ModifyDataActivity.setData(mData);
		mNickName.setText(mData.member_truename);
		// Codes 0, 1 and 2 map to three fixed labels. Any other value, for example 3, shows the
		// placeholder. A missing field parses as 0.
		if (mData.member_sex == 0) {
			mSex.setText("保密");
		} else if (mData.member_sex == 1) {
			mSex.setText("男");
		} else if (mData.member_sex == 2) {
			mSex.setText("女");
		}else{
			mSex.setText("未填写");
		}

		// Also treats the literal text "null", which optString can return for a JSON null, as
		// missing. The field is reset to "" so later editing starts from an empty value rather
		// than "null".
		if (TextUtils.isEmpty(mData.member_birthday) || mData.member_birthday.equals("null")) {
			mBirthday.setText("未填写");
			mData.member_birthday = "";
		}else{
			mBirthday.setText(mData.member_birthday);
		}
		// An empty fishing age is shown as "0" instead of the placeholder.
		if(TextUtils.isEmpty(mData.diao_age)){
			mDiaoAge.setText("0");
		}else{
			mDiaoAge.setText(mData.diao_age);
		}
		
		if (TextUtils.isEmpty(mData.member_address) || mData.member_address.equals("null")) {
			mAddress.setText("未填写");
			mData.member_address = "";
		}else{
			mAddress.setText(mData.member_address);
		}
		// diao_skill is created together with PersonInfoData, so it is never null here. Codes "1"
		// to "8" each add a fixed label followed by two spaces, and unrecognised codes add
		// nothing. For example, ["1","3","9"] shows two labels with trailing spaces and drops "9".
		// A list of only unrecognised codes shows an empty string rather than the placeholder.
		if(mData.diao_skill.isEmpty()){
			mGoodFishSkills.setText("未填写");
		}else{
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<mData.diao_skill.size(); i++){
				if(mData.diao_skill.get(i).equals("1")){
					sb.append("路亚  ");
				}else if(mData.diao_skill.get(i).equals("2")){
					sb.append("矾钓  ");
				}else if(mData.diao_skill.get(i).equals("3")){
					sb.append("岸钓  ");
				}else if(mData.diao_skill.get(i).equals("4")){
					sb.append("筏钓  ");
				}else if(mData.diao_skill.get(i).equals("5")){
					sb.append("船钓  ");
				}else if(mData.diao_skill.get(i).equals("6")){
					sb.append("抛竿钓  ");
				}else if(mData.diao_skill.get(i).equals("7")){
					sb.append("台钓  ");
				}else if(mData.diao_skill.get(i).equals("8")){
					sb.append("海钓  ");
				}
			}
			
			mGoodFishSkills.setText(sb.toString());
		}
		
		if(TextUtils.isEmpty(mData.sign)){
			mSign.setText("未填写");
		}else{
			mSign.setText(mData.sign);
		}
	}
	
	private class GetPersonInfoTask extends LLAsyncTask<Integer, Integer, PersonInfoModel> {

		/**
		 * One model per task instance; it is returned whether or not parsing succeeded, and
		 * isNetSuccess decides which branch of onPostExecute runs.
		 */
		PersonInfoModel personInfoModel = new PersonInfoModel();

		@Override
		protected PersonInfoModel doInBackground(Integer... params) {
			try {
				NetWorkCore network = new NetWorkCore("https://api.fishapp.example/app/member/getinformation.html");
				network.addPostData("session", BaseApplication.getApp().getLoginSession());
				String ret = network.postNetData();
				LLLog.e("personinfoooooo" + ret);
				personInfoModel.parserJson(ret);
				
			} catch (Exception e) {
			}
			return personInfoModel;
		}

		@Override
		protected void onPostExecute(PersonInfoModel data) {
			// On failure a toast is shown and the views keep their layout text.
			if (!data.isNetSuccess()) {
				showToast(getString(R.string.net_data_error));
			} else {
				mPersonInfoModel = data;
				refreshInfo();
			}
		}

		@Override
		public void cancel() {
			super.cancel(true);
		}
	}
}
