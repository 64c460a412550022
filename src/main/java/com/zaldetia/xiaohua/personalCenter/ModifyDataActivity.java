/*
 * Lets the user edit a profile: onCreate fills the form from the static PersonInfoData that
 * setData stored, and the user then changes sex, birthday, fishing age and eight skill toggles.
 * Each skill's selection is tracked in a flag field that is 0 while selected, and the flags are
 * turned into a list of codes "1" to "8" whenever the form is saved. The address and signature
 * rows first copy the current form back into that shared object and then hand it to their own
 * editing screens. The finish button checks the form and posts it through SendUserInfoTask; on
 * success it closes this screen and opens PersonInfoActivity.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.network.NetworkUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改资料
 *
 */
public class ModifyDataActivity extends BaseActivity {
	
	private NavigationBar mNaviBar;
	private View mBack;
	private TextView mSendBtn;
	
	private TextView mNickName;
	private RadioGroup mSexGroup;
	private RadioButton mMale;
	private RadioButton mFemale;
	
	private View mBirthdayLayout;
	private TextView mBirthdayTv;
	
	private EditText mFishAge;
	
	private View mAddress;
	private TextView mAddressTv;
	
	private View mSignLayout;
	private TextView mSignTv;
	
	private TextView mTv1, mTv2, mTv3, mTv4, mTv5, mTv6, mTv7, mTv8;
	
	// A flag is 0 while its skill is selected, otherwise it holds the skill's number
	private int flag1 = 1;
	private int flag2 = 2;
	private int flag3 = 3;
	private int flag4 = 4;
	private int flag5 = 5;
	private int flag6 = 6;
	private int flag7 = 7;
	private int flag8 = 8;
	
	/**
	 * Stays "0" until the radio group reports a change. It becomes "1" or "2" only through
	 * mChangeRadio, so parseInt in the row listeners always gets a number.
	 */
	private String sexType = "0";
	/**
	 * One list instance is cleared and rebuilt from the flags before each use. Because it is also
	 * assigned to mData.diao_skill, a later clear() empties the list that mData holds too.
	 */
	private List<String> fishSkill = new ArrayList<String>();
	
	private Calendar calendar;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Static so that setData can fill it before the activity exists; onCreate reads it straight
	 * away. The address and signature screens are handed this same object, so their edits land
	 * here.
	 */
	private static PersonInfoData mData;
	
	
	private String nickName;
	private String address;
	private String sign;

	private EditText titleEdit;
	private EditText contentEdit;
	private EditText timeEdit;
	private Date birth;
	
	private SendUserInfoTask mSendUserInfoTask;

    /**
     * Passes no data in the Intent, so callers must call setData first or refreshInfo will find no
     * data to read.
     */
    public static void startActivity(Activity activity)
    {
        Intent intent = new Intent(activity, ModifyDataActivity.class);
        activity.startActivity(intent);
    }
    
    public static void setData(PersonInfoData data) {  
        mData = data;  
    } 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_data);
		
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.modify_info));
		mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
		
		mSendBtn = mNaviBar.addTextButton(
                NavigationBar.ControlAlign.HORIZONTAL_RIGHT, getString(R.string.finish), mSendClickListener);
		mSendBtn.setEnabled(true);
		
		mNickName = (TextView) findViewById(R.id.nick_name_text);
		
		mSexGroup = (RadioGroup) findViewById(R.id.sex);
		mMale = (RadioButton) findViewById(R.id.male);
		mFemale = (RadioButton) findViewById(R.id.female);
		
		mBirthdayLayout = findViewById(R.id.birthday_btn);
		mBirthdayTv = (TextView) findViewById(R.id.birthday_text);
		
		mFishAge = (EditText) findViewById(R.id.fishing_year_text);
		
		mAddress = findViewById(R.id.address_btn);
		mAddressTv = (TextView) findViewById(R.id.address_text);
		
		mSignLayout = findViewById(R.id.signature_btn);
		mSignTv = (TextView) findViewById(R.id.signature_text);
		
		mTv1 = (TextView) findViewById(R.id.tv1);
		mTv2 = (TextView) findViewById(R.id.tv2);
		mTv3 = (TextView) findViewById(R.id.tv3);
		mTv4 = (TextView) findViewById(R.id.tv4);
		mTv5 = (TextView) findViewById(R.id.tv5);
		mTv6 = (TextView) findViewById(R.id.tv6);
		mTv7 = (TextView) findViewById(R.id.tv7);
		mTv8 = (TextView) findViewById(R.id.tv8);
		
	    calendar = Calendar.getInstance();
	    
	    mBirthdayLayout.setOnClickListener(mBirthdayLayoutListener);
	    mAddress.setOnClickListener(mAddressListener);
	    mSignLayout.setOnClickListener(mSignListener);
	    
	    // Registered before refreshInfo runs, so the setChecked calls there fire this listener and
	    // sexType starts from the stored sex rather than "0".
	    mSexGroup.setOnCheckedChangeListener(mChangeRadio);
	    
	    mTv1.setOnClickListener(mCommonListener1);
	    mTv2.setOnClickListener(mCommonListener2);
	    mTv3.setOnClickListener(mCommonListener3);
	    mTv4.setOnClickListener(mCommonListener4);
	    mTv5.setOnClickListener(mCommonListener5);
	    mTv6.setOnClickListener(mCommonListener6);
	    mTv7.setOnClickListener(mCommonListener7);
	    mTv8.setOnClickListener(mCommonListener8);
	    
	    refreshInfo();
	}

	/**
	 * Copies the shared data into the views. Each skill code from "1" to "8" selects its view and
	 * sets its flag to 0, so view and flag stay in step; for example, ["2","5"] selects mTv2 and
	 * mTv5 and zeroes flag2 and flag5. Any other code is only logged.
	 */
	private void refreshInfo()
	{		
		mNickName.setText(mData.member_truename);
		mAddressTv.setText(mData.member_address);
		mFishAge.setText(mData.diao_age);
		mBirthdayTv.setText(mData.member_birthday);
		mSignTv.setText(mData.sign);
		
		// 1 checks male and 2 checks female; any other value leaves both unchecked and sexType at
		// "0".
		if (mData.member_sex == 1) {
			mMale.setChecked(true);
		} else if (mData.member_sex == 2){
			mFemale.setChecked(true);
		}
		
		LLLog.e("!!!!!!!!"+mData.diao_skill.size()+"");
		for (int i=0;i<mData.diao_skill.size();i++){
			if (mData.diao_skill.get(i).equals("1")){
				mTv1.setSelected(true);
				flag1 = 0;
			} else if (mData.diao_skill.get(i).equals("2")){
				mTv2.setSelected(true);
				flag2 = 0;
			} else if (mData.diao_skill.get(i).equals("3")){
				mTv3.setSelected(true);
				flag3 = 0;
			} else if (mData.diao_skill.get(i).equals("4")){
				mTv4.setSelected(true);
				flag4 = 0;
			} else if (mData.diao_skill.get(i).equals("5")){
				mTv5.setSelected(true);	
				flag5 = 0;
			} else if (mData.diao_skill.get(i).equals("6")){
				mTv6.setSelected(true);	
				flag6 = 0;
			} else if (mData.diao_skill.get(i).equals("7")){
				mTv7.setSelected(true);	
				flag7 = 0;
			} else if (mData.diao_skill.get(i).equals("8")){
				mTv8.setSelected(true);	
				flag8 = 0;
			} else {
				LLLog.e("!!!!!!!!"+mData.diao_skill.size()+"");
			}
		}
	}
	
    /**
     * Opens a date dialog inside an AlertDialog. Confirming writes the date to the birthday row
     * and to the application object; cancelling changes nothing.
     */
    private View.OnClickListener mBirthdayLayoutListener = new View.OnClickListener()
    {
       @Override
       public void onClick(View v)
       {
		    View view = (LinearLayout) getLayoutInflater()
				    .inflate(R.layout.date_dialog, null);
		    final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker1);
		    datePicker.setCalendarViewShown(false);
		    // The picker always starts on today's date, not on the birthday already shown, because
		    // the shared calendar is reset to the current time here.
		    calendar.setTimeInMillis(System.currentTimeMillis());
		    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				    calendar.get(Calendar.DAY_OF_MONTH), null);
		    new AlertDialog.Builder(ModifyDataActivity.this)
			.setView(view)
				    .setTitle("设置日期信息")
				    .setPositiveButton("确  定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    StringBuffer sb = new StringBuffer();
					    // DatePicker months count from 0, hence the +1. For example, year 1990,
					    // month index 0 and day 5 give "1990-01-05".
					    sb.append(String.format("%d-%02d-%02d",datePicker.getYear(), datePicker.getMonth() + 1,datePicker.getDayOfMonth()));
					    mBirthdayTv.setText(sb);
					    BaseApplication.getApp().setBirthday(sb.toString());
					    mYear = datePicker.getYear();
					    mMonth = datePicker.getMonth();
					    mDay = datePicker.getDayOfMonth();
					    dialog.cancel();
					}
				    })
				    .setNegativeButton("取  消",
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
						    dialog.cancel();
					    }
				    }).create().show();
       }
   };
   
   /**
    * Saves the edited fields into mData before leaving, so they survive while
    * PerfectAddressActivity works on the same object through its static setData.
    */
   private View.OnClickListener mAddressListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
    	  LLLog.e("TTTTTTTTTTTTTTT");
		    mData.diao_age = mFishAge.getText().toString().trim();
		    mData.member_birthday = mBirthdayTv.getText().toString().trim();
		    mData.member_sex = Integer.parseInt(sexType);
		    // Rebuilt in flag order, so the list is always in ascending code order whatever order
		    // the skills were tapped in.
		    fishSkill.clear();
		    if (flag1 == 0) {
		    	fishSkill.add(String.valueOf(1));
		    }
		    if (flag2 == 0) {
		    	fishSkill.add(String.valueOf(2));
		    }
		    if (flag3 == 0) {
		    	fishSkill.add(String.valueOf(3));
		    }
		    if (flag4 == 0) {
		    	fishSkill.add(String.valueOf(4));
		    }
		    if (flag5 == 0) {
		    	fishSkill.add(String.valueOf(5));
		    }
		    if (flag6 == 0) {
		    	fishSkill.add(String.valueOf(6));
		    }
		    if (flag7 == 0) {
		    	fishSkill.add(String.valueOf(7));
		    }
		    if (flag8 == 0) {
				fishSkill.add(String.valueOf(8));
			}
		    mData.diao_skill = fishSkill;
		    PerfectAddressActivity.setData(mData);
	    	Intent intent = new Intent(ModifyDataActivity.this, PerfectAddressActivity.class);
	    	startActivity(intent);
      }
  };
    
    /**
     * Same snapshot of the form as the address row, but it hands the object to PerfectSignActivity
     * instead.
     */
    private View.OnClickListener mSignListener = new View.OnClickListener()
    {
       @Override
       public void onClick(View v)
       {
    	   LLLog.e("TTTTTTTTTTTTTTT");
		    mData.diao_age = mFishAge.getText().toString().trim();
		    mData.member_birthday = mBirthdayTv.getText().toString().trim();
		    mData.member_sex = Integer.parseInt(sexType);
		    fishSkill.clear();
		    if (flag1 == 0) {
		    	fishSkill.add(String.valueOf(1));
		    }
		    if (flag2 == 0) {
		    	fishSkill.add(String.valueOf(2));
		    }
		    if (flag3 == 0) {
		    	fishSkill.add(String.valueOf(3));
		    }
		    if (flag4 == 0) {
		    	fishSkill.add(String.valueOf(4));
		    }
		    if (flag5 == 0) {
		    	fishSkill.add(String.valueOf(5));
		    }
		    if (flag6 == 0) {
		    	fishSkill.add(String.valueOf(6));
		    }
		    if (flag7 == 0) {
		    	fishSkill.add(String.valueOf(7));
		    }
		    if (flag8 == 0) {
				fishSkill.add(String.valueOf(8));
			}
		    mData.diao_skill = fishSkill;
		    PerfectSignActivity.setData(mData);
	    	Intent intent = new Intent(ModifyDataActivity.this, PerfectSignActivity.class);
	    	startActivity(intent);
       }
   };
   
   /**
    * A checked id that matches neither button leaves sexType unchanged.
    */
   private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			 if(checkedId == mMale.getId()){
				sexType = "1";
      	    } else if(checkedId == mFemale.getId()){
				sexType = "2";
      	    }
		}};
    
   /**
    * Flips both the view's selected state and its flag, so the two only stay in step if they
    * started in step, as refreshInfo and the field defaults ensure. For example, flag1 goes 1 → 0
    * on the first tap and 0 → 1 on the second.
    */
   private View.OnClickListener mCommonListener1 = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
	      mTv1.setSelected(!mTv1.isSelected());
    	  if (flag1 == 1) {
              flag1 = 0;
      	  } else {
              flag1 = 1;
      	  }
      }
  };
  
  /**
   * Same toggle as the first skill, with 2 as the unselected value.
   */
  private View.OnClickListener mCommonListener2 = new View.OnClickListener()
  {
     @Override
     public void onClick(View v)
     {
	     mTv2.setSelected(!mTv2.isSelected());
   	     if (flag2 == 2) {
    	      flag2 = 0;
          } else {
              flag2 = 2;
          }
     }
 };
 
 /**
  * Same toggle, with 3 as the unselected value.
  */
 private View.OnClickListener mCommonListener3 = new View.OnClickListener()
 {
    @Override
    public void onClick(View v)
    {
	    mTv3.setSelected(!mTv3.isSelected());
  	    if (flag3 == 3) {
   	      flag3 = 0;
      } else {
          flag3 = 3;
      }
    }
};

/**
 * Same toggle, with 4 as the unselected value.
 */
private View.OnClickListener mCommonListener4 = new View.OnClickListener()
{
   @Override
   public void onClick(View v)
   {
	   mTv4.setSelected(!mTv4.isSelected());
 	     if (flag4 == 4) {
  	      flag4 = 0;
     } else {
         flag4 = 4;
     }
   }
};

/**
 * Same toggle, with 5 as the unselected value.
 */
private View.OnClickListener mCommonListener5 = new View.OnClickListener()
{
   @Override
   public void onClick(View v)
   {
	   mTv5.setSelected(!mTv5.isSelected());
 	     if (flag5 == 5) {
  	      flag5 = 0;
     } else {
         flag5 = 5;
     }
   }
};

/**
 * Same toggle, with 6 as the unselected value.
 */
private View.OnClickListener mCommonListener6 = new View.OnClickListener()
{
   @Override
   public void onClick(View v)
   {
	   mTv6.setSelected(!mTv6.isSelected());
 	     if (flag6 == 6) {
  	      flag6 = 0;
     } else {
         flag6 = 6;
     }
   }
};

/**
 * Same toggle, with 7 as the unselected value.
 */
private View.OnClickListener mCommonListener7 = new View.OnClickListener()
{
   @Override
   public void onClick(View v)
   {
	   mTv7.setSelected(!mTv7.isSelected());
 	     if (flag7 == 7) {
  	      flag7 = 0;
     } else {
         flag7 = 7;
     }
   }
};

/**
 * Same toggle, with 8 as the unselected value.
 */
private View.OnClickListener mCommonListener8 = new View.OnClickListener()
{
   @Override
   public void onClick(View v)
   {
	   mTv8.setSelected(!mTv8.isSelected());
 	     if (flag8 == 8) {
  	      flag8 = 0;
     } else {
         flag8 = 8;
     }
   }
};
    
	private View.OnClickListener mSendClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            send();
        }
    };

    /**
     * Without a network connection, only a toast is shown. Otherwise it rebuilds the skill list
     * and checks in order for at least one skill, then a fishing age, then a birthday, showing a
     * toast for the first one missing. Address and signature may be empty.
     */
    private void send()
    {
    	LLLog.e("!!!!!ciklllllll");
    	if (!NetworkUtils.isNetworkAvailable(this))
        {
            showToast(R.string.no_network_tip);
        }
        else
        {
        	fishSkill.clear();
        	if (flag1 == 0) {
        		fishSkill.add(String.valueOf(1));
        	}
		    if (flag2 == 0) {
             	fishSkill.add(String.valueOf(2));
         	}
         	if (flag3 == 0) {
           		fishSkill.add(String.valueOf(3));
       		}
         	if (flag4 == 0) {
         		fishSkill.add(String.valueOf(4));
     		}
         	if (flag5 == 0) {
         		fishSkill.add(String.valueOf(5));
     		}
         	if (flag6 == 0) {
         		fishSkill.add(String.valueOf(6));
     		}
         	if (flag7 == 0) {
         		fishSkill.add(String.valueOf(7));
     		}
         	if (flag8 == 0) {
     			fishSkill.add(String.valueOf(8));
     		}
         	if (fishSkill.size() == 0) {
       			showToast("请选择钓技");
       		}
        	else if (TextUtils.isEmpty(mFishAge.getText().toString()))
          	{
          		showToast("请填上钓龄");
          	}
          	else if (TextUtils.isEmpty(mBirthdayTv.getText().toString()))
          	{
          		showToast("请填上生日");
          	}
            else
            {
            	String fishAge = mFishAge.getText().toString().trim();
            	String area = mAddressTv.getText().toString().trim();
            	String sign = mSignTv.getText().toString().trim();
            	// The birthday text is sent as shown, in the form the dialog writes or as loaded
            	// from mData.
            	String birth = mBirthdayTv.getText().toString();
                UserInfo data = new UserInfo();
                data.sex = sexType;
                data.fishAge = fishAge;
                data.area = area;
                data.birthday = birth;
                data.diaoSkill = fishSkill;
                data.sign = sign;
                // A new task is built for every accepted send; the field keeps it so that cancel()
                // can drop the reference.
                mSendUserInfoTask = new SendUserInfoTask(data);
                mSendUserInfoTask.execute();
            }
        }
    }
	
    /**
     * Posts the form together with the login session from the application object, and returns the
     * raw response text or null.
     */
    private class SendUserInfoTask extends LLAsyncTask<Integer, Integer, String>
    {
        /**
         * This field shadows the activity's PersonInfoData mData, so inside the task mData is the
         * UserInfo being sent.
         */
        private UserInfo mData;
        private String result;
        public SendUserInfoTask(UserInfo data)
        {
        	mData = data; 
        }
        
        @Override
        protected String doInBackground(Integer... arg0)
        {
            String result = null;
            try
            {
                NetWorkCore network = new NetWorkCore("https://api.example/app/member/edit.html");
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                network.addPostData("member_sex",mData.sex);
                network.addPostData("member_birthday",mData.birthday);
                network.addPostData("diao_age", mData.fishAge);
                network.addPostData("member_address", mData.area);
                LLLog.e("2222 image list: "+mData.diaoSkill.toString());
                	network.addPostData("sign", mData.sign);
                // The whole list goes as one value in ArrayList.toString form; for example, codes
                // "1" and "3" are sent as "[1, 3]".
                network.addPostData("diao_skill[]", mData.diaoSkill.toString());
        	        result = network.postNetData();
                
                LLLog.e("postLive result: " + result);
            }
            catch (Exception e)
            {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            boolean success = false;
            
            try
            {
                // A null or non-JSON result throws here; the exception is caught and success stays
                // false.
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 when "status" is missing or not a number, so only an explicit 1
                // counts as success.
                if (obj.optInt("status") == 1)
                {
                    success = true;
                }
                else
                {
                    success = false;
                }
            }
            catch (Exception e)
            {
            }

            if (success)
            {
                showToast(R.string.post_modify_success);
                // Closes this screen and then opens the profile screen.
                finish();
                PersonInfoActivity.startActivity(ModifyDataActivity.this);
            }
            else
            {
                // On failure the raw response string is shown as the toast text.
                showToast(result);
            }
            
            super.onPostExecute(result);
        }
        
        @Override
        public void cancel()
        {
            // Clears the activity's reference before delegating to the base cancel.
            mSendUserInfoTask = null;
            super.cancel();
        }
    }
}
