package com.zaldetia.base;

import android.support.v4.app.Fragment;

import com.zaldetia.lib.util.LLUtilHelper;

/**
 * Fragment base of the app's tabs and pages.
 */
public class BaseFragment extends Fragment {

    /**
     * Uses the application context, so it also works after the fragment is detached.
     */
    public void showToast(String str) {
        LLUtilHelper.showToast(BaseApplication.getApp(), str);
    }
}
