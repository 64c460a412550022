/*
 * Maps a room label's text to a room type and lists the label strings offered by the create
 * screen.
 */
package com.zaldetia.xiaohua.publishInfo;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.xiaohua.R;

public class LiveRoomTypeManager {
	
	
	/**
	 * Only the game label's exact current text gives TYPE_ROOOM_EGAME; null or any other text
	 * gives TYPE_ROOM_NORMAL.
	 */
	public static int getTypeByLabel(String label) {
		if (BaseApplication.getApp().getResources().getString(R.string.live_mark_game).equals(label)) {
			return LiveRoomData.TYPE_ROOOM_EGAME;
		} else {
			return LiveRoomData.TYPE_ROOM_NORMAL;
		}
	}
	
	
	public static final int[] mMarkStrIds = new int[] {
		R.string.live_mark_emotion,
		R.string.live_mark_fashion,
		R.string.live_mark_game,
		R.string.live_mark_life,
		R.string.live_mark_movie,
		R.string.live_mark_sport,
		R.string.live_mark_travel
	};

}
