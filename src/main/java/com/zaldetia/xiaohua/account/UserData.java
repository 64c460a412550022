/*
 * Loads and holds one cloud user's profile, the lists of their followers and followees, and
 * whether the logged-in account follows them, using the AVOS cloud SDK. loadData runs blocking
 * queries keyed by userId, so userId has to be set first; extractUser fills the profile fields
 * from an AVUser already in hand. followAction follows or unfollows in the background and updates
 * mFansList when it succeeds. The static getters read single user fields and return an empty
 * string for a null user or on error, and createLike and increasePraise keep a per-user like
 * counter in love_list.
 */
package com.zaldetia.xiaohua.account;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FollowCallback;
import com.zaldetia.lib.util.LLLog;

import java.util.List;

public class UserData {
    /**
     * Cloud class name of the user table queried by loadData.
     */
    public static final String AV_USER = "_User";
    /**
     * Cloud class that holds one like-counter row per user, keyed by KEY_USER_ID.
     */
    public static final String AV_LOVE_LIST = "love_list";
    
    public static final String KEY_USER = "user";
    public static final String KEY_LOVE_NUM = "love_num";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_SEX = "sex";
    public static final String KEY_MOBILE_NUMBER = "ll_mobile_number";
    public static final String KEY_MOBILE_DESCRIPTION = "ll_mobile_description";
    
    public static final String FOLLOWER = "follower";
    public static final String FOLLOWEE = "followee";
    
    public static final int SEX_UNKNOW = 0;
    public static final int SEX_BOY = 1;
    public static final int SEX_GIRL = 2;
    
    public AVUser user;
    public String userId;
    public String userNickName;
    public String userAvatar;
    public String description;

    /**
     * Users returned by getFans for userId; null until that query succeeds.
     */
    public List<AVUser> mFansList;
    public List<AVUser> mFollowList;
    public int loveNum = 0;
    /**
     * Set only by loadData, when the logged-in user appears among the fans.
     */
    public boolean isFollowed = false;

    /**
     * Any exception is printed and leaves the fields filled so far; an empty userId does nothing.
     */
    public void loadData() {
        try {
            if (!TextUtils.isEmpty(userId)) {
                AVQuery<AVUser> queryUser = new AVQuery<AVUser>(AV_USER);
                queryUser.whereEqualTo("objectId", userId);
                List<AVUser> queryResult = queryUser.find();
                if (queryResult != null)
                {
                    // Takes the first match as the profile user.
                    user = queryResult.get(0);
                }
                if (user != null) {
                    userAvatar = UserData.getAvatar(user);
                    userNickName = UserData.getNickName(user);
                    description = UserData.getDescription(user);
                }

                // Both list queries run against userId even when no user was found.
                getFans();
                getFollow();
                // For example, if the logged-in id is "a1" and one fan's objectId is "a1",
                // isFollowed becomes true and the loop stops there.
                if (AccountHelper.getInst().isLogin() && mFansList != null && !mFansList.isEmpty()) {
                    for (AVUser fan : mFansList) {
                        if (fan != null) {
                            if (fan.getObjectId().equals(AccountHelper.getInst().getUserId())) {
                                isFollowed = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only the id, avatar and nickname and fetches the fans; a failed fan query is ignored,
     * so the profile fields stay set.
     */
    public void extractUser(AVUser user) {
        if (user != null) {
            userId = user.getObjectId();
            userAvatar = UserData.getAvatar(user);
            userNickName = UserData.getNickName(user);
            try {
                getFans();
            } catch (Exception e) {
            }
        }
    }

    public void followAction(final AVUser user, boolean isFollow, final AccountHelper.NetCallback callback) {
        // The follow is made as the currently logged-in AVUser.
        AVUser currentUser = AVUser.getCurrentUser();
        if (isFollow) {
            currentUser.followInBackground(user.getObjectId(), new FollowCallback() {
                public void done(AVObject object, AVException e) {
                    LLLog.e("222222 follow callback");
                    if (callback != null) {
                        if (e == null) {
                            // The local list changes only when a callback was passed and the
                            // server reported no error.
                            addFan(user);
                            callback.onSuccess();
                        } else {
                            callback.onError(e.getMessage());
                        }
                    }
                }
            });
        } else {
            currentUser.unfollowInBackground(user.getObjectId(), new FollowCallback() {
                public void done(AVObject object, AVException e) {
                    LLLog.e("222222 follow callback");
                    if (callback != null) {
                        if (e == null) {
                            removeFan(user);
                            callback.onSuccess();
                        } else {
                            callback.onError(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes the first entry whose objectId matches; the break leaves the loop right after the
     * removal, so iteration does not continue over the changed list.
     */
    public void removeFan(AVUser user) {
        if (user != null && mFansList != null && !mFansList.isEmpty()) {
            for (AVUser fan : mFansList) {
                if (fan != null) {
                    if (fan.getObjectId().equals(user.getObjectId())) {
                        mFansList.remove(fan);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds without a duplicate check, so adding the same user twice gives two entries.
     */
    public void addFan(AVUser user) {
        if (user != null && mFansList != null) {
            mFansList.add(user);
        }
    }
    
    /**
     * Throws when the query fails; mFansList is replaced only on success.
     */
    public void getFans() throws Exception {
        AVQuery<AVUser> q = AVUser.followerQuery(userId, AVUser.class);
        q.include(FOLLOWER);
        mFansList = q.find();
    }

    public void getFollow() throws Exception {
        AVQuery<AVUser> q = AVUser.followeeQuery(userId, AVUser.class);
        q.include(FOLLOWEE);
        mFollowList = q.find();
    }


    /**
     * Returns an empty string for a null user or when the read throws; the getters below follow
     * the same pattern.
     */
    public static String getUid(AVUser user) {
        String result = "";
        if (user != null) {
            try {
                result = user.getObjectId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getDescription(AVUser user) {
        String result = "";
        if (user != null) {
            try {
                result = user.getString(KEY_DESCRIPTION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getAvatar(AVUser user) {
        String result = "";
        if (user != null) {
            try {
                result = user.getString(KEY_AVATAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getNickName(AVUser user) {
        String result = "";
        if (user != null) {
            try {
                result = user.getString(KEY_NICKNAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Creates a counter row starting at 0 with both the user id string and the user pointer; it is
     * saved in the background without a callback, so failures are not reported.
     */
    public static void createLike(final AVUser user) {
        if (user != null) {
            AVObject object = new AVObject(AV_LOVE_LIST);
            object.put(KEY_LOVE_NUM, 0);
            object.put(KEY_USER_ID, user.getObjectId());
            object.put(KEY_USER, user);
            object.saveInBackground();
        }
    }

    /**
     * Increments the first row found for userId and saves it in the background; when no row
     * exists, nothing changes, so createLike has to have run for that user first.
     */
    public static void increasePraise(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            try {
                AVQuery<AVObject> query = new AVQuery<AVObject>(AV_LOVE_LIST);
                query.whereEqualTo(KEY_USER_ID, userId);

                query.findInBackground(new FindCallback<AVObject>() {
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null && list != null && list.size() > 0) {
                            AVObject object = list.get(0);
                            object.increment(KEY_LOVE_NUM);
                            object.saveInBackground();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
