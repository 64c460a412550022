/*
 * Fetches the posts of one live room from the cloud backend and turns each into a PostData for the
 * list. The query and the author lookups block, so loadData runs in LoadLiveRoomTask's background
 * work, not on the UI thread.
 */
package com.zaldetia.xiaohua.liveRoom;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.zaldetia.xiaohua.account.UserData;
import com.zaldetia.xiaohua.postLive.PostData;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomModel {

	/**
	 * Returns an empty list rather than null; a failing query or author fetch ends the loop, the
	 * error is swallowed, and whatever was collected so far is returned.
	 */
	public static ArrayList<PostData> loadData(String id) {
		ArrayList<PostData> result = new ArrayList<PostData>();
		try {
            AVQuery<AVObject> queryPost = new AVQuery<AVObject>("thread");
            // Matches thread objects whose live_room pointer refers to the room with this object
            // id; createWithoutData builds that pointer without fetching the room.
            queryPost.whereEqualTo("live_room", AVObject.createWithoutData("live_room", id));
            List<AVObject> postResult = queryPost.find();
            if (postResult != null) {
                for (AVObject post : postResult) {
                    PostData data = new PostData();
                    // The adapter shows the text, the time (which must be set) and the author.
                    data.content = post.getString(PostData.KEY_CONTENT);
                    data.createTime = post.getCreatedAt();
                    AVUser host = post.getAVUser(PostData.KEY_HOST);
                    if (host != null) {
                        // The author pointer may hold only an id, so its fields are loaded before
                        // the nickname and avatar are read.
                        host.fetchIfNeeded();
                        data.uid = host.getObjectId();
                        data.userName = UserData.getNickName(host);
                        data.userAvatar = UserData.getAvatar(host);
                    }
                    result.add(data);
                }
            }
		} catch (AVException e) {
		}
		return result;
	}
	
}
