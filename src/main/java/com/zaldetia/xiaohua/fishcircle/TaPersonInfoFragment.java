/*
 * Empty fragment for the second tab, with all behavior inherited from BaseFragment.
 */
package com.zaldetia.xiaohua.fishcircle;

import com.zaldetia.base.BaseFragment;

public class TaPersonInfoFragment extends BaseFragment {
}
