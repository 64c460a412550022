/*
 * Carries the fields of one post and, through sendPost, submits it in two stages. First, each
 * local image path is compressed, encoded as JPEG and uploaded in its own request, and each URL
 * the server returns is appended to imageUrlList. Then the text, the location and the collected
 * URLs are posted together. When forumId is set and the server reports success, a matching thread
 * record is also saved through the AVOSCloud object store. All of this runs in the calling thread.
 */
package com.zaldetia.xiaohua.postLive;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.ImageUtils;
import com.zaldetia.lib.util.LLLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PostData {

    /**
     * AVOSCloud class name for the thread records saved by sendPost.
     */
    public static final String AV_POST = "thread";

    public static final String KEY_THREAD_ID = "thread_id";

    public static final String KEY_TYPE = "type";

    public static final String KEY_HOST = "host";

    public static final String KEY_CONTENT = "content";

    public static final String KEY_IMAGE_LIST = "image_list";

    public static final String KEY_LIVE_ROOM = "live_room";

    /**
     * Width and height bounds passed to ImageUtils.compressImage for each upload; PostLiveActivity
     * reuses them.
     */
    public static final int MAX_WIDTH = 1000;

    public static final int MAX_HEIGHT = 1000;

    /**
     * 文章ID
     */
    public String threadId;

    /**
     * 帖子类型
     */
    public int type;

    /**
     * 主机
     */
    public String forumId;

    /**
     * 内容
     */
    public String content;

    /**
     * 地址
     */
    public String location;

    /**
     * image url
     */
    public ArrayList<String> imageList;

    /**
     * 发送成功后的返回结果
     */
    public ArrayList<String> imageUrlList = new ArrayList<>();

    /**
     * 头像
     */
    public String userAvatar;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 用户ID
     */
    public String uid;

    /**
     * 发送时间
     */
    public Date createTime;

    public void extractData(JSONObject obj) {
    }


    /**
     * Returns the server's reply text. This is the add-post reply on the normal path, or the
     * upload reply when an image upload fails. It is null if the add-post request throws before a
     * reply arrives.
     */
    public static String sendPost(PostData data) {
        try {
            if (data.imageList != null && data.imageList.size() > 0) {
                for (int i = 0, size = data.imageList.size(); i < size; ++i) {
                    String imageUrlStr = data.imageList.get(i);
                    LLLog.e("sendPost图片的URL" + imageUrlStr);
                    Bitmap bitmap = ImageUtils.compressImage(imageUrlStr, MAX_WIDTH, MAX_HEIGHT);
                    // A path that yields no bitmap is skipped without an upload, and the post goes
                    // on with fewer images.
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The JPEG is written at quality 100. The bitmap is recycled right after,
                        // since only the byte array is sent.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        ImageUtils.recycleBitmap(bitmap);
                        byte[] image = baos.toByteArray();
                        NetWorkCore netWorkCore = new NetWorkCore("https://server.example/app/public/upload.html");
                        netWorkCore.addPostData("session", BaseApplication.getApp().getLoginSession());
                        netWorkCore.addPostData("image", image);
                        netWorkCore.addPostData("path", "xiaohuaimage");
                        LLLog.e("sendPost图片的URL:" + image);
                        String s = netWorkCore.postMultiNetData();
                        LLLog.e("11111111111" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            int status = object.optInt("status");
                            LLLog.e("status" + status);
                            // Success needs both status 1 and a non-empty content URL, and
                            // continue then moves to the next image. Any other reply, including
                            // text that fails to parse, falls through to return s, so the post
                            // text is not sent.
                            if (status == 1) {
                                String url = object.optString("content");
                                LLLog.e("111111111111111111" + url);
                                if (!TextUtils.isEmpty(url)) {
                                    data.imageUrlList.add(url);
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                        }
                        return s;
                    }
                }
            }
        } catch (Throwable throwable) {
        }

        // An exception in the upload loop is swallowed above, so execution reaches this post with
        // whatever URLs were gathered so far.
        String result = null;
        try {
            {
                NetWorkCore netWorkCore = new NetWorkCore("https://server.example/app/shuoshuo/add.html");
                netWorkCore.addPostData("session", BaseApplication.getApp().getLoginSession());
                netWorkCore.addPostData("content", data.content);
                netWorkCore.addPostData("position", data.location);
                // ArrayList.toString sends the URLs as a single string of the form [url1, url2],
                // or [] when there are none.
                netWorkCore.addPostData("images", data.imageUrlList.toString());
                result = netWorkCore.postNetData();
                 LLLog.e("PostData sendPost result: " + result);
                // If the reply cannot be parsed or the save fails, the catch below logs it and the
                // reply already stored in result is still returned.
                if (data.forumId != null && new JSONObject(result).optInt("status") == 1) {
                    // A live room's post is kept as a thread of its room too, which the room lists.
                    AVObject thread = new AVObject(AV_POST);
                    thread.put(KEY_LIVE_ROOM, AVObject.createWithoutData("live_room", data.forumId));
                    thread.put(KEY_CONTENT, data.content);
                    thread.save();
                }
            }
        } catch (Exception e) {
             LLLog.e("PostData sendPost exception: " + e.getMessage());
        }

        return result;
    }
}
