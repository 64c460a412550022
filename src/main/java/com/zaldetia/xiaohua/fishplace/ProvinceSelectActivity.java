/*
 * Screen for choosing a province, listed by SelectProvinceAdapter inside a reused report layout.
 * When a result arrives under CitySelectActivity.REQUEST_CODE_CITY with RESULT_OK, it stores the
 * city string and passes the same Intent back as its own result, then closes. A caller started
 * through either startActivityForResult overload therefore receives the city under
 * BUNDLE_CITY_SELECT with REQUEST_CODE_PROVINCE.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

public class ProvinceSelectActivity extends BaseActivity{

    private NavigationBar mNaviBar;
    private View mBack;
    private LLListView mListView;
    private RelativeLayout mRootView;
    private TextView mProvinceTv;
    private TextView mSendBtn;
    private SelectProvinceAdapter mAdapter;

    private int mClickPosition = -1;

    private String mReason;
    private String mRoomId;
    public static final String BUNDLE_CITY_SELECT = "bundle_city_select";
    public static final String KEY_SHENG_FEN = "key_sheng_fen";
    /**
     * Latest city received; it stays empty until a successful city result arrives, and getCity
     * returns it.
     */
    private String mCity = "";
    private static String mSheng;

    /**
     * Callers match this code in their own onActivityResult to pick up the selection.
     */
    public static final int REQUEST_CODE_PROVINCE = 5002;

    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, ProvinceSelectActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PROVINCE);
    }

    /**
     * The Fragment overload sends the result to the fragment's onActivityResult instead of the
     * host activity's.
     */
    public static void startActivityForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ProvinceSelectActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE_PROVINCE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the report layout and its view ids; the header text is replaced with the province
        // prompt and the list is backed by SelectProvinceAdapter.
        setContentView(R.layout.activity_report);
        mRootView = (RelativeLayout) findViewById(R.id.report);
        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.select_address1), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        mProvinceTv = (TextView) findViewById(R.id.report_reason);
        mProvinceTv.setText(getString(R.string.select_province));
        mListView = (LLListView) findViewById(R.id.report_list);
        mAdapter = new SelectProvinceAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LLLog.e("provinceSelect" + (data != null ? data.getStringExtra(ProvinceSelectActivity.BUNDLE_CITY_SELECT) : null));
        // request code of the city selection screen
        if (requestCode == CitySelectActivity.REQUEST_CODE_CITY) {
            LLLog.e("gdasnieinvpoe");
            // Only a successful result that carries data is acted on; after a cancelled city pick
            // this screen stays open, so another province can be chosen.
            if (resultCode == RESULT_OK && data != null) {
                mCity = data.getStringExtra(ProvinceSelectActivity.BUNDLE_CITY_SELECT);
                LLLog.e("FFFFFFFF" + mCity);
                setCity(data.getStringExtra(ProvinceSelectActivity.BUNDLE_CITY_SELECT));
                LLLog.e("!!!!!!" + mCity+"!!!!!!!!!");
                // hand the city and its province on to whoever asked for a province
                setResult(RESULT_OK, data);
                // Finishing here closes the province screen as well, so the caller goes straight
                // back from the city pick.
                finish();
            }

        }
        // Every result, handled above or not, is still passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setCity(String data) {
        mCity = data;
    }

    public String getCity() {
        return mCity;
    }
}
