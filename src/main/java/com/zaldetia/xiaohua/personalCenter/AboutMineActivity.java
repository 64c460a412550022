package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;

import com.zaldetia.base.NaviPageActivity;
import com.zaldetia.xiaohua.R;

/**
 * 关于我们 screen: a navigation bar with its title and a back button.
 */
public class AboutMineActivity extends NaviPageActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutMineActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Android needs a no-argument constructor; the bar title is R.string.about_mine.
     */
    public AboutMineActivity() {
        super(R.string.about_mine);
    }
}
