package com.zaldetia.xiaohua.account;

import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The signed-in member as the rest of the app sees it: the session and member id that
 * BaseApplication keeps.
 */
public class AccountHelper {

    public interface NetCallback {
        void onSuccess();

        void onError(String error);
    }

    /**
     * A single instance is created eagerly and shared.
     */
    private static final AccountHelper INST = new AccountHelper();

    /**
     * The pattern needs a backslash, a u and exactly four hex digits.
     */
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static AccountHelper getInst() {
        return INST;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(BaseApplication.getApp().getLoginSession());
    }

    public String getUserId() {
        return BaseApplication.getApp().getMemberId();
    }

    /** Adds the room to the member's "likes" relation, which LiveRoomData.loadLikeData reads back. */
    public void addPraise(AVObject room) {
        relate(LiveRoomData.KEY_LIKES, room);
    }

    /** Adds the room to the member's "report" relation. */
    public void addReport(AVObject room) {
        relate(LiveRoomData.KEY_REPORT, room);
    }

    private void relate(String key, AVObject room) {
        // Logged out, or with an empty member id, this is a silent no-op.
        if (!isLogin() || TextUtils.isEmpty(getUserId())) {
            return;
        }
        // The member is referenced by id without a fetch. The save runs in the background and its
        // result is not observed.
        AVObject user = AVObject.createWithoutData(UserData.AV_USER, getUserId());
        user.getRelation(key).add(room);
        user.saveInBackground();
    }

    /** Replaces each \\uXXXX escape with its character. */
    public static String decodeUnicode(String value) {
        Matcher m = UNICODE_ESCAPE.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
