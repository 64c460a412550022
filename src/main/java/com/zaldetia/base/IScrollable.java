/*
 * Contract for a screen exposing an id, a scroll flag and preloading.
 */
package com.zaldetia.base;

import com.zaldetia.lib.listview.LLListView;

public interface IScrollable {

	LLUniqueId getUniqueId();

	boolean isScroll();

	void setIsScroll(boolean isScroll);

	void onPreLoad(LLListView listView);
}
