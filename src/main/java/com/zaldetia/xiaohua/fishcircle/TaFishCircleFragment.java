/*
 * Empty fragment for the first tab, with all behavior inherited from BaseFragment.
 */
package com.zaldetia.xiaohua.fishcircle;

import com.zaldetia.base.BaseFragment;

public class TaFishCircleFragment extends BaseFragment {
}
