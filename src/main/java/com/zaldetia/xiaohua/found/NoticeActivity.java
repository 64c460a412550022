package com.zaldetia.xiaohua.found;

import android.app.Activity;
import android.content.Intent;

import com.zaldetia.base.NaviPageActivity;
import com.zaldetia.xiaohua.R;

/**
 * Screen with a navigation bar showing the notice title and a back button on the left. Reach
 * it through startActivity below.
 */
public class NoticeActivity extends NaviPageActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, NoticeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Android needs this no-argument constructor to create the screen; the title is
     * R.string.notice.
     */
    public NoticeActivity() {
        super(R.string.notice);
    }
}
