package com.zaldetia.xiaohua.liveRoom;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldetia.xiaohua.postLive.PostData;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomModel {

	/**
	 * Blocking query for "thread" rows pointing to the given live_room; call it off the UI thread.
	 */
	public static ArrayList<PostData> loadData(String id) {
		ArrayList<PostData> result = new ArrayList<PostData>();
		try {
            AVQuery<AVObject> queryPost = new AVQuery<AVObject>("thread");
            queryPost.whereEqualTo("live_room", AVObject.createWithoutData("live_room", id));
            List<AVObject> postResult = queryPost.find();
            if (postResult != null) {
                for (AVObject post : postResult) {
                    PostData data = new PostData();
                    // Each result becomes a blank PostData with no fields copied from the row.
                    result.add(data);
                }
            }
		} catch (AVException e) {
		}
		// On AVException the error is dropped and whatever was gathered, often an empty list, is
		// returned.
		return result;
	}
	
}
