package com.zaldetia.lib.view.writeTool;

/**
 * 
 * 表情类型/和顶部tab
 * 
 *
 */
public enum EmotionGroupType {

	/**
	 * Declaration order sets each constant's ordinal, so reordering changes ordinal() values.
	 */
	LOCAL,//常用
	BIG_EMOTION,//大Q
	PROMOTION,//推广
}
