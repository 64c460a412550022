/*
 * Holds date options as public mutable fields: a list of fish type strings and four integer codes.
 */
package com.zaldetia.xiaohua.fishdate;

import java.util.ArrayList;
import java.util.List;

public class RelevantData {
	
	public List<String> mFishType = new ArrayList<String>();
	
	/**
	 * 场地类型
	 */
	public int mPlaceType;

	/**
	 * 是否报销
	 */
	public int mIsCost;
	
	/**
	 *  是否包车
	 */
	public int mIsCar;
	
	
	/**
	 * 约会类型
	 */
	public int mDateType;
}
