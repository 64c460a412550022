/*
 * Loads the list of live rooms for the main screen and keeps a copy in a key-value cache. The
 * cache under KEY_MAIN_LIVE in the "yb.main_live" space is always read first. If the caller
 * accepts cached data and it yields at least one room, that list is returned as is. Otherwise an
 * AVQuery on "live_room" runs synchronously, and whatever list results is written back to the
 * cache.
 */
package com.zaldetia.xiaohua.main;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.zaldetia.lib.cache.DBKVCacheManager;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainLiveModel {

    /**
     * Callback shape for handing a loaded room list to a caller.
     */
    public interface IDataLoadListener{
        public void onDataLoad(ArrayList<LiveRoomData> itemList);
    }


    /**
     * Key shared by the cache read and the cache write in loadData, inside the "yb.main_live"
     * space.
     */
    public static final String KEY_MAIN_LIVE = "main_live";

    /**
     * Returns a list that is never null; it is empty when the cache is empty and the query fails
     * or finds nothing.
     */
    public static ArrayList<LiveRoomData> loadData(boolean isLoadFromCache) {

        ArrayList<LiveRoomData> result = new ArrayList<LiveRoomData>();

        //load data from the cache first
        String cacheJsonStr = DBKVCacheManager.getInstance().getStringCacheWithSapce("yb.main_live")
                .get(KEY_MAIN_LIVE);
        // The cache holds a JSON array of strings, each made by toCacheString and read back by
        // extractFromCache; a parse error or a non-string element ends the loop, keeping the rooms
        // added before it.
        if (!TextUtils.isEmpty(cacheJsonStr)) {
            JSONArray cacheJsonArray = null;
            try {
                cacheJsonArray = new JSONArray(cacheJsonStr);
                if (cacheJsonArray != null) {
                    for (int i = 0; i < cacheJsonArray.length(); i++) {
                        String itemStr = (String) cacheJsonArray.get(i);
                        LiveRoomData itemData = new LiveRoomData();
                        itemData.extractFromCache(itemStr);
                        result.add(itemData);
                    }
                }
            } catch (Exception e) {
            }
        }

        // loadData(true) with 3 cached rooms returns those 3 without touching the network, while
        // loadData(false) always queries.
        if (isLoadFromCache && result.size() > 0) {
           LLLog.e("11111111111" + result.size());
        } else {
            // from network
            AVQuery<AVObject> query = new AVQuery<AVObject>("live_room");
            List<AVObject> avObjects = null;

            try {
               avObjects = query.find();
            } catch (AVException e) {
               e.printStackTrace();
            }

            // The list is cleared only when the server returned rows, so on a failed or empty
            // query the cached rooms are kept and re-saved below.
            if (avObjects != null && avObjects.size() > 0) {
               result.clear();
               for (int i = 0; i < avObjects.size(); i++) {
                  LiveRoomData itemData = new LiveRoomData();
                  itemData.extractData(avObjects.get(i));
                  result.add(itemData);
               }
            }

            // cache data
            JSONArray jsonArray = new JSONArray();
            try {
                for (int i = 0; i < result.size(); i++) {
                    String itemDataStr = result.get(i).toCacheString();
                    jsonArray.put(i, itemDataStr);
                }
            } catch (Exception e) {
            }
            // Stored even when the list is empty, in which case the cache becomes an empty JSON
            // array.
            DBKVCacheManager.getInstance().getStringCacheWithSapce("yb.main_live")
                    .setForever(KEY_MAIN_LIVE, jsonArray.toString());
            LLLog.e("2222222222222222222: " + jsonArray.toString());
        }

        return result;
    }
}
