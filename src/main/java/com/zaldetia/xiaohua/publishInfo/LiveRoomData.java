/*
 * Holds one live room and moves it between three forms: an AVObject of class live_room on the AVOS
 * cloud, the public fields here, and a JSON cache string. sendCreateLiveRoom uploads the
 * background picture, packs the fields and saves a new room. extractData reads a saved room back
 * and fetches its host, after which loadLikeData and loadMarkData recount likes and marks with
 * reverse relation queries on _User. The click handlers change counters through roomData, which
 * only extractData sets. find, save and fetchIfNeeded are the SDK's blocking calls and must run
 * off the main thread.
 */
package com.zaldetia.xiaohua.publishInfo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.zaldetia.lib.image.Image;
import com.zaldetia.lib.util.ImageUtils;
import com.zaldetia.xiaohua.account.AccountHelper;
import com.zaldetia.xiaohua.account.UserData;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomData implements Serializable {

	public static final int STATUS_COMMING = 0;
	public static final int STATUS_LIVING = 1;
	public static final int STATUS_FINISH = 2;
	
	public static final int TYPE_ROOM_NORMAL = 0;
	public static final int TYPE_ROOOM_EGAME = 1;
	
	public static final String AV_LIVE_ROOM = "live_room";
	
	
	public static final String KEY_ROOM = "room";
	public static final String KEY_ROOM_NAME = "room_name";
	public static final String KEY_HOST = "host";
	public static final String KEY_CREATE_TIME = "create_time";
	public static final String KEY_ROOM_LABEL = "room_label";
	public static final String KEY_MARK_NUM = "mark_num";
	public static final String KEY_LOVE_NUM = "love_num";
	public static final String KEY_REPORT_NUM = "report_num";
	public static final String KEY_LIKES = "likes";
	public static final String KEY_MARKS = "marks";
	public static final String KEY_REPORT = "report";
	public static final String KEY_ROOM_TYPE = "room_type";
	public static final String KEY_ROOM_PIC_URL = "room_pic_url";
	public static final String KEY_ROOM_PEOPLE = "room_people";
	public static final String KEY_ROOM_ID = "room_id";
	private static final int MAX_HEIGHT = 1000;
	private static final int MAX_WIDTH = 1000;
	
	
	/**
	 * Empty until the room is saved or read back; sendCreateLiveRoom fills it, and the click
	 * handlers build their pointers from it.
	 */
	public String roomId = "";
	public Date createTime;
	public String userId;
	public String nickName;
	public String userAvatar;
	public AVObject roomData;
	public AVUser host = new AVUser();
	public Image userAvatarImage;
	public Image liveBgImage;
	public boolean isLoved;
	public boolean isMarked;
	public boolean isFromCache;
	

	public String roomName = "";
	public String roomPicPath = "";
	public String roomPicUrl = "";
	public String roomLabel = "";
	public int markNum = 0;
	public int loveNum = 0;
	public int roomPeople = 0;
	public int reportNum = 0;
	public int roomType = TYPE_ROOM_NORMAL;
	
	/**
	 * 所用到的数据包含room_name,room_pic,room_type,room_label,mark_num,
	 * love_num,room_people,host
	 */
	public AVObject packData() {
		// createTime and reportNum are not written. The server's creation time is read back later
		// through getCreatedAt, and host is the user signed in when packing.
		AVObject obj = new AVObject(AV_LIVE_ROOM);
		obj.put(KEY_ROOM_NAME, roomName);
		obj.put(KEY_ROOM_PIC_URL, roomPicUrl);
		obj.put(KEY_ROOM_TYPE, roomType);
		obj.put(KEY_ROOM_LABEL, roomLabel);
		obj.put(KEY_MARK_NUM, markNum);
		obj.put(KEY_LOVE_NUM, loveNum);
		obj.put(KEY_ROOM_PEOPLE, roomPeople);
		AVUser user = AVUser.getCurrentUser();
		obj.put(KEY_HOST, user);
		return obj;
	}
	
	/**
	 * 所用到的数据包含room_name,room_pic,room_type,room_label,mark_num,
	 * love_num,room_people,host,createtime
	 * @param obj data
	 */
	public void extractData(AVObject obj) {
		if (obj == null) {
			return;
		}
		// Kept so the relation queries and counter updates work on this same cloud object.
		roomData = obj;
		roomId = obj.getObjectId();
		roomName = obj.getString(KEY_ROOM_NAME);
		roomType = obj.getInt(KEY_ROOM_TYPE);
		roomPicUrl = obj.getString(KEY_ROOM_PIC_URL);
		roomLabel = obj.getString(KEY_ROOM_LABEL);
		createTime = obj.getCreatedAt();
		markNum = obj.getInt(KEY_MARK_NUM);
		loveNum = obj.getInt(KEY_LOVE_NUM);
		reportNum = obj.getInt(KEY_REPORT_NUM);
		roomPeople = obj.getInt(KEY_ROOM_PEOPLE);
		// The background Image carries only the URL; the avatar Image is left empty here.
		liveBgImage = new Image();
		liveBgImage.url = roomPicUrl;
		userAvatarImage = new Image();
		try {
			host = obj.getAVUser(KEY_HOST);
			if (host != null) {
				// The stored host may be only a pointer, so it is fetched before its uid, nickname
				// and avatar are read. A failed fetch skips those three fields but keeps
				// everything read above.
				host = (AVUser) host.fetchIfNeeded();
			}
			if (host != null) {
				userId = UserData.getUid(host);
				nickName = UserData.getNickName(host);
				userAvatar = UserData.getAvatar(host);
			}
		} catch (AVException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the keys that extractFromCache reads. If createTime is null, getTime throws inside
	 * the try, the catch swallows it, and user_id, nickname and avatar are missing from the
	 * result.
	 */
	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(KEY_ROOM_ID, roomId);
			obj.put(KEY_ROOM_NAME, roomName);
			obj.put(KEY_ROOM_PIC_URL, roomPicUrl);
			obj.put(KEY_ROOM_TYPE, roomType);
			obj.put(KEY_ROOM_LABEL, roomLabel);
			obj.put(KEY_MARK_NUM, markNum);
			obj.put(KEY_LOVE_NUM, loveNum);
			obj.put(KEY_ROOM_PEOPLE, roomPeople);
			obj.put(KEY_CREATE_TIME, createTime.getTime());
			obj.put("user_id", userId);
			obj.put("nickname", nickName);
			obj.put("avatar", userAvatar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public String toCacheString() {
		return toJsonObject().toString();
	}
	
	/**
	 * 所用到的数据包含room_name,room_pic,room_type,room_label,mark_num,
	 * love_num,room_people,host,createtime
	 * @param cacheStr data
	 */
	public void extractFromCache(String cacheStr) {
		if (TextUtils.isEmpty(cacheStr)) {
			return;
		}
		// Each getter throws when its key is missing, and the empty catch stops there. Fields read
		// before that point take the cache's values, and the rest keep their old ones. roomData
		// and reportNum are never cached.
		try {
			JSONObject obj = new JSONObject(cacheStr);
			roomId = obj.getString(KEY_ROOM_ID);
			roomName = obj.getString(KEY_ROOM_NAME);
			roomType = obj.getInt(KEY_ROOM_TYPE);
			roomPicUrl = obj.getString(KEY_ROOM_PIC_URL);
			roomLabel = obj.getString(KEY_ROOM_LABEL);
			createTime = new Date(obj.getLong(KEY_CREATE_TIME));
			markNum = obj.getInt(KEY_MARK_NUM);
			loveNum = obj.getInt(KEY_LOVE_NUM);
			roomPeople = obj.getInt(KEY_ROOM_PEOPLE);
			userId = obj.getString("user_id");
			nickName = obj.getString("nickname");
			userAvatar = obj.getString("avatar");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 所用到的数据包含room_name,room_pic,room_type,room_label,mark_num,
	 * love_num,room_people,host,createtime
	 * @param obj data
	 */
	public void extractDataWithLikeMark(AVObject obj) {
		// Three blocking steps: read the fields, then recount likes and marks, which replaces the
		// stored counts.
		extractData(obj);
		loadLikeData();
		loadMarkData();
	}
	
	public void loadLikeData() {
		// Finds the users whose likes relation holds this room, so loveNum becomes the number of
		// likers; for example, three users give 3 whatever love_num held. isLoved is only ever set
		// to true here.
		AVQuery query = AVRelation.reverseQuery("_User", KEY_LIKES,
				roomData);
		try {
			List<AVObject> likeUsers = query.find();
			if (likeUsers != null && likeUsers.size() > 0) {
				loveNum = likeUsers.size();
				for (AVObject user : likeUsers) {
					// isLoved tells whether the signed-in member (AccountHelper's user id) liked the room.
					if (user != null && user.getObjectId().equals(AccountHelper.getInst().getUserId())) {
						isLoved = true;
					}
				}
			} else {
				loveNum = 0;
			}
		} catch (AVException e) {
			e.printStackTrace(); 
		}
		
	}
	
	/**
	 * Same steps as loadLikeData, for the marks relation, setting markNum and isMarked.
	 */
	public void loadMarkData() {
		AVQuery query = AVRelation.reverseQuery("_User", KEY_MARKS,
				roomData);
		try {
			List<AVObject> marksUsers = query.find();
			if (marksUsers != null && marksUsers.size() > 0) {
				markNum = marksUsers.size();
				for (AVObject user : marksUsers) {
					if (user != null && user.getObjectId().equals(AccountHelper.getInst().getUserId())) {
						isMarked = true;
					}
				}
			} else {
				markNum = 0;
			}
		} catch (AVException e) {
			e.printStackTrace(); 
		}
		
	}
	
	public void handLikeClick() {
		// A pointer-only room object built from roomId, handed to AccountHelper.addPraise below.
		AVObject forum = AVObject.createWithoutData(LiveRoomData.AV_LIVE_ROOM,
				roomId);
		try {
			// increment adds one on the server, and fetchWhenSave makes the save bring the new
			// count back into roomData.
			roomData.setFetchWhenSave(true);
			roomData.increment(KEY_LOVE_NUM);
			roomData.saveInBackground();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AccountHelper.getInst().addPraise(forum);
	}
	
	/**
	 * Same steps as handLikeClick, for report_num, then AccountHelper.addReport.
	 */
	public void handReportClick() {
		AVObject forum = AVObject.createWithoutData(LiveRoomData.AV_LIVE_ROOM,
				roomId);
		try {
			roomData.setFetchWhenSave(true);
			roomData.increment(KEY_REPORT_NUM);
			roomData.saveInBackground();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AccountHelper.getInst().addReport(forum);
	}
	
	public void handMarkClick(boolean isMarked) {
		AVObject forum = AVObject.createWithoutData(LiveRoomData.AV_LIVE_ROOM,
				roomId);
		// The relation is changed on the signed-in member's user object. mark_num goes up when
		// marking and down when unmarking.
		AVObject user = AVObject.createWithoutData(UserData.AV_USER, AccountHelper.getInst().getUserId());
		AVRelation<AVObject> relation = user.getRelation(KEY_MARKS);
		if (isMarked) {
			relation.add(forum);
		} else {
			relation.remove(forum);
		}
		try {
			roomData.setFetchWhenSave(true);
			roomData.increment(KEY_MARK_NUM, isMarked ? 1 : -1);
			roomData.saveInBackground();
			// Both saves run in the background and are not awaited, so the room counter and the
			// user's relation are written separately.
			user.saveInBackground();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null when the room is saved, else the save error's message; on success data.roomId
	 * holds the new id. The picture at roomPicPath is loaded within the MAX_WIDTH by MAX_HEIGHT
	 * bounds, encoded as JPEG at quality 100, uploaded as <username>_<millis>, and its URL goes
	 * into roomPicUrl before packData runs. Any error in the picture step is swallowed, so the
	 * room is still saved with the roomPicUrl it already had, "" by default.
	 */
	public static String sendCreateLiveRoom(LiveRoomData data) {
		String errorInfo = null;
		if (data != null) {
			AVUser user = AVUser.getCurrentUser();
			try {
				Bitmap bitmap;
				bitmap = ImageUtils.compressImage(data.roomPicPath, MAX_WIDTH,
						MAX_HEIGHT);
				if (bitmap != null) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					ImageUtils.recycleBitmap(bitmap);
					byte[] buffer = bos.toByteArray();
					String fileName = user.getUsername() + "_" + System.currentTimeMillis();
					AVFile file = new AVFile(fileName, buffer);
					file.save();
					data.roomPicUrl = file.getUrl();
				}
			} catch (Throwable error) {
			}
			AVObject roomObject = data.packData();
			try {
				roomObject.save();
			} catch (AVException e) {
				if (e != null) {
					return e.getMessage();
				}
			}
			data.roomId = roomObject.getObjectId();
		}
		return errorInfo;
	}
	
}
