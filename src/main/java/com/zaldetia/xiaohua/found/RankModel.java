/*
 * Builds a ranking list from the love_list class in the AVOS cloud store. It fetches at most
 * MAX_RANK_NUM rows, ordered by love_num from highest to lowest. Each row becomes a UserData that
 * carries the count and the details of its linked user. The query and the user fetch are both
 * synchronous SDK calls, so loadData blocks until they return.
 */
package com.zaldetia.xiaohua.found;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.zaldetia.xiaohua.account.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * RankModel
 *
 */
public class RankModel {
    public static final int MAX_RANK_NUM = 50;

    /**
     * 加载详情数据
     **/
    public static ArrayList<UserData> loadData(boolean conFromCache) {
        ArrayList<UserData> mData = new ArrayList<UserData>();
        AVQuery<AVObject> query = new AVQuery<AVObject>("love_list");
        query.setLimit(MAX_RANK_NUM);
        query.orderByDescending("love_num");
        try {
            List<AVObject> avObjects = null;
            try {
                // If the query fails, avObjects stays null and an empty list is returned.
                avObjects = query.find();
            } catch (AVException e) {
            }
            if (avObjects != null) {
                for (AVObject obj : avObjects) {
                    if (obj != null) {
                        UserData data = new UserData();
                        data.loveNum = obj.getInt("love_num");

                        AVUser user = obj.getAVUser("user");
                        if (user != null) {
                            // The linked user may be only a reference, so it is fetched before its
                            // fields are copied. An exception here ends the loop, and the rows
                            // gathered so far are still returned.
                            user.fetchIfNeeded();
                            data.extractUser(user);
                        }
                        mData.add(data);
                    }
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
        return mData;
    }

}
