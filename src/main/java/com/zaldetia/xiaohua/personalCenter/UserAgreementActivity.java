package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;

import com.zaldetia.base.NaviPageActivity;
import com.zaldetia.xiaohua.R;

/**
 * 用户协议 screen: a navigation bar with its title and a back button.
 */
public class UserAgreementActivity extends NaviPageActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, UserAgreementActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only the title is passed here, unlike PlaceFavorActivity, which also passes a layout id.
     */
    public UserAgreementActivity() {
        super(R.string.user_agreement);
    }
}
