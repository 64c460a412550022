/*
 * Holds the room shown on the live room screen and the posts loaded for it, both non-null from
 * creation.
 */
package com.zaldetia.xiaohua.liveRoom;

import com.zaldetia.xiaohua.postLive.PostData;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

import java.util.ArrayList;

/**
 * 直播详情页的回调数据类
 * 
 */
public class LiveRoomDataSet {
	public LiveRoomData roomData = new LiveRoomData();
	public ArrayList<PostData> postDataList = new ArrayList<PostData>();
}
