/*
 * Chains three spinners: picking a province replaces the city and district spinners with the lists
 * at that province's index in AddressInfo, and the Finish button reads the current selections and
 * the typed detail into the result Intent before closing.
 */
package com.zaldetia.lib.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.data.AddressInfo;

import java.util.ArrayList;

/**
 * Picks province, city and district from AddressInfo and takes a typed detail address; returns
 * them as RESULT_OK extras. Only the four municipalities have districts, elsewhere it is "".
 */
public class PickLocActivity extends BaseActivity {

    /**
     * Keys the caller uses to read the result extras; each value is the text shown in the spinner,
     * not its position.
     */
    public static final String BUNDLE_SHENG = "bundle_sheng";
    public static final String BUNDLE_SHI = "bundle_shi";
    public static final String BUNDLE_QU = "bundle_qu";
    public static final String BUNDLE_DETAIL = "bundle_detail";

    /**
     * Its provinceArray positions double as indexes into allCity and as the keys that districts()
     * switches on.
     */
    private final AddressInfo mAddressInfo = new AddressInfo();
    private Spinner mSheng;
    private Spinner mShi;
    private Spinner mQu;
    private EditText mDetail;

    /**
     * The caller receives the extras in its onActivityResult under this requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PickLocActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_loc);
        NavigationBar naviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        naviBar.setTitleText(getString(R.string.select_address1));
        naviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        // mOkListener is declared below but is set by a field initializer during construction, so
        // it is already non-null here.
        naviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, getString(R.string.finish), mOkListener);

        mSheng = (Spinner) findViewById(R.id.pick_loc_sheng);
        mShi = (Spinner) findViewById(R.id.pick_loc_shi);
        mQu = (Spinner) findViewById(R.id.pick_loc_qu);
        mDetail = (EditText) findViewById(R.id.pick_loc_detail);

        // Only the province spinner gets an adapter here; until its first selection callback, city
        // and district have no adapter, so selected() returns "" for them.
        mSheng.setAdapter(adapter(mAddressInfo.provinceArray));
        mSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // allCity must run parallel to provinceArray. Each province change replaces both
                // adapters, so any earlier city or district choice is dropped.
                mShi.setAdapter(adapter(mAddressInfo.allCity.get(position)));
                // For a province outside the switch cases, the district spinner gets an empty list
                // and selected(mQu) returns "".
                mQu.setAdapter(adapter(districts(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Wraps the given list in a new adapter with the platform's one-line item and dropdown
     * layouts.
     */
    private ArrayAdapter<String> adapter(ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * District list of the province at this provinceArray index.
     */
    private ArrayList<String> districts(int province) {
        // These case numbers must match the positions of the matching provinces in
        // AddressInfo.provinceArray; if that array is reordered, the wrong district list is shown.
        switch (province) {
            case 0:
                return mAddressInfo.beijingArray1;
            case 1:
                return mAddressInfo.tianjingArray1;
            case 8:
                return mAddressInfo.shanghaiArray1;
            case 21:
                return mAddressInfo.chongqingArray1;
            default:
                // A new empty list on each call, so the district spinner shows no items.
                return new ArrayList<>();
        }
    }

    /**
     * With no selected item, for example an empty spinner, this gives "", so no result extra is
     * null.
     */
    private static String selected(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    private View.OnClickListener mOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra(BUNDLE_SHENG, selected(mSheng));
            intent.putExtra(BUNDLE_SHI, selected(mShi));
            intent.putExtra(BUNDLE_QU, selected(mQu));
            // The detail is passed exactly as typed and may be empty.
            intent.putExtra(BUNDLE_DETAIL, mDetail.getText().toString());
            // The result must be set before finish() so that it reaches the caller.
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
