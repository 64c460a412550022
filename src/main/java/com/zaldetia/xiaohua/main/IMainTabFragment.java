/*
 * Declares a shared contract for main tab pages: refresh taps that tell double clicks apart,
 * loading and list saving, theme checks and primary-page switching.
 */
package com.zaldetia.xiaohua.main;

/**
 * 用于保证不同的Fragment拥有相同的方法接口
 */
public interface IMainTabFragment {

    public void handleRefreshClick(boolean isDoubleClick);

    public boolean isLoading();

    public void saveList();

    public void checkDayNightTheme();

    public void onSetAsPrimaryPage();

    public void onUnsetAsPrimaryPage();

    public String getCategory();
}
