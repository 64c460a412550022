/*
 * Lets the user pick a date and a 24-hour time, with both pickers starting at the current moment.
 * It is started for a result with request code 2001. The finish button accepts only a date
 * strictly after today. On success it returns year, 1-based month, day, hour and minute as int
 * extras with RESULT_OK and closes.
 */
package com.zaldetia.xiaohua.fishdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

import java.util.Calendar;

public class DateTimePickerActivity extends BaseActivity {
    private TextView mSendBtn;
    private View mBack;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private NavigationBar mNaviBar;
    /**
     * The picker's current selection, kept up to date by the change listeners; the month is stored
     * 1-based.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    /**
     * A snapshot of the moment the screen opened, used only as the lower bound when validating the
     * chosen date.
     */
    private int mNowYear;
    private int mNowMonth;
    private int mNowDay;
    private int mNowHour;
    private int mNowMinute;

    //requestCode:
    public static final int REQUEST_CODE_PICK_TIME = 2001;
    //传递的信息
    public static final String BUNDLE_YEAR = "bundle_year";
    public static final String BUNDLE_MONTH = "bundle_month";
    public static final String BUNDLE_DAY = "bundle_day";
    public static final String BUNDLE_HOUR = "bundle_hour";
    public static final String BUNDLE_MINUTE = "bundle_minute";

    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, DateTimePickerActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_TIME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_picker);
        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.date_time_title));
        mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        mSendBtn = mNaviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, getString(R.string.finish), mOkListner);

        datePicker = (DatePicker)findViewById(R.id.dpPicker);
        timePicker = (TimePicker)findViewById(R.id.tpPicker);

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March (2) is stored as 3.
        mMonth = c.get(Calendar.MONTH)+1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        mNowYear = c.get(Calendar.YEAR);
        mNowMonth = c.get(Calendar.MONTH)+1;
        mNowDay = c.get(Calendar.DAY_OF_MONTH);
        mNowHour = c.get(Calendar.HOUR_OF_DAY);
        mNowMinute = c.get(Calendar.MINUTE);

        // The 1-based month is turned back to 0-based for DatePicker.
        datePicker.init(mYear, mMonth-1, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear=year;
                // The listener gets a 0-based month and stores it 1-based again, matching
                // onCreate.
                mMonth=monthOfYear+1;
                mDay=dayOfMonth;
            }
        });

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
            }
        });
    }
    private View.OnClickListener mOkListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These digit strings are only logged; they are not zero-padded, so month 1 day 15 and
            // month 11 day 5 both contribute "115".
            String mOldData = String.valueOf(mNowYear)+String.valueOf(mNowMonth)+String.valueOf(mNowDay);
            String mNewData = String.valueOf(mYear)+String.valueOf(mMonth)+String.valueOf(mDay);
            // yyyymmdd as a number, so dates compare in calendar order
            int oldDate = mNowYear * 10000 + mNowMonth * 100 + mNowDay;
            int newDate = mYear * 10000 + mMonth * 100 + mDay;
            // Only the date is compared, never the time. In the same year, month 3 day 9 gives
            // 309, so picking 310 passes while 309 or less is rejected. Any time on the next day
            // is therefore accepted.
            if(oldDate >= newDate) {
                        DateTimePickerActivity.this.showToast("约钓时间不能定在今天或之前！");
            } else {
                LLLog.e("mOldData"+mOldData);
                LLLog.e("mNewData"+mNewData);
                // The extras carry the 1-based month and the 24-hour hour under the BUNDLE_* keys.
                Intent intent = new Intent();
                intent.putExtra(BUNDLE_YEAR, mYear);
                intent.putExtra(BUNDLE_MONTH, mMonth);
                intent.putExtra(BUNDLE_DAY, mDay);
                intent.putExtra(BUNDLE_HOUR, mHour);
                intent.putExtra(BUNDLE_MINUTE, mMinute);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
}
