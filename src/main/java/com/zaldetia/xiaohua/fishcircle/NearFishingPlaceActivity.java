/*
 * Shows the nearby fishing place screen by setting its layout, with no further logic.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.os.Bundle;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.xiaohua.R;

/**
 * Description:附近的钓鱼场
 */
public class NearFishingPlaceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_fishing_place);

    }
}
