/*
 * Shared constants: a preferences file and key for the fish place mark list, plus the server
 * endpoints, grouped by path segment, that request code sends to.
 */
package com.zaldetia.base;

/**
 * 常量类
 */
public class BaseConstant {
    /**
     * 个人中心主机域名
     */
    public static final String HOST = "api.fishing.example";

    /**
     * Key and file name of the preferences entry holding the fish place mark list.
     */
    public static final String KEY_FISH_PLACE_MARK_LIST = "key_fish_place_mark_list";

    public static final String SP_FISH_PLACE_MARK_LIST = "sp_fish_place_mark_list";

    /**
     * Endpoints under "about_fishing": add, comment, detail, list, apply, cancel and reply to a
     * comment.
     */
    public static final String URL_ADD_DATE_FISH = "https://api.fishing.example/app/about_fishing/add.html";

    public static final String URL_COMMENT_DATE_FISH = "https://api.fishing.example/app/about_fishing/comment.html";

    public static final String URL_DATE_FISH_DETAIL = "https://api.fishing.example/app/about_fishing/detail.html";

    public static final String URL_DATE_FISH_LIST = "https://api.fishing.example/app/about_fishing/list.html";

    public static final String URL_APPLY_DATE_FISH = "https://api.fishing.example/app/about_fishing/baoming.html";

    public static final String URL_CANCEL_DATE_FISH = "https://api.fishing.example/app/about_fishing/cannel.html";

    public static final String URL_COMMENT_COMMENT_DATE_FISH = "https://api.fishing.example/app/about_fishing/commentcomment.html";

    /**
     * Member-scoped "about_fishing" lists of entries the user joined or published.
     */
    public static final String MY_DATE_MANAGER_JOIN_URL = "https://api.fishing.example/app/member_about_fishing/involvement.html";

    public static final String MY_DATE_MANAGER_SEND_URL = "https://api.fishing.example/app/member_about_fishing/publish.html";

    /**
     * Member-scoped "shuoshuo" lists of entries the user joined or published.
     */
    public static final String MY_ABOUT_JOIN_URL = "https://api.fishing.example/app/member_shuoshuo/involvement.html";

    public static final String MY_ABOUT_SEND_URL = "https://api.fishing.example/app/member_shuoshuo/publish.html";

    /**
     * Endpoints under "shuoshuo": detail, list, delete, comment, reply, and liking or unliking.
     */
    public static final String URL_ABOUT_DETAIL = "https://api.fishing.example/app/shuoshuo/detail.html";

    public static final String URL_ABOUT_LIST = "https://api.fishing.example/app/shuoshuo/list.html";

    /**
     * Holds the same value as MY_ABOUT_SEND_URL; these are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String URL_ABOUT_PUBLIC = "https://api.fishing.example/app/member_shuoshuo/publish.html";

    public static final String URL_DELECT_ABOUT = "https://api.fishing.example/app/shuoshuo/delete.html";

    public static final String URL_DELECT_ABOUT_EVAL = "https://api.fishing.example/app/shuoshuo/deletecomment.html";

    public static final String URL_DELECT_ABOUT_EVAL_REPLY = "https://api.fishing.example/app/shuoshuo/deletereply.html";

    public static final String URL_EVAL_ABOUT = "https://api.fishing.example/app/shuoshuo/comment.html";

    public static final String URL_PRAISE_ABOUT = "https://api.fishing.example/app/shuoshuo/zan.html";

    public static final String URL_CANCEL_PRAISE = "https://api.fishing.example/app/shuoshuo/cannelzan.html";

    public static final String URL_PRAISE_ABOUT_EVAL = "https://api.fishing.example/app/shuoshuo/zancomment.html";

    public static final String URL_REPLY_ABOUT_EVAL = "https://api.fishing.example/app/shuoshuo/replycomment.html";

    /**
     * Holds the same value as URL_SEND_SHUOSHUO, defined separately at the end of this class.
     */
    public static final String URL_PUBLISHED_ABOUT = "https://api.fishing.example/app/shuoshuo/add.html";

    /**
     * Endpoints under "fishing" for evaluating and adding a place.
     */
    public static final String URL_EVAL_PLACE = "https://api.fishing.example/app/fishing/evaluate.html";

    public static final String URL_JOIN_PLACE = "https://api.fishing.example/app/fishing/add.html";

    /**
     * Member account endpoints: logout, feedback, avatar upload, and editing or fetching user
     * information.
     */
    public static final String URL_LOGOUT = "https://api.fishing.example/app/member/layout.html";

    public static final String URL_FEEDBACK = "https://api.fishing.example/app/feedback/add.html";

    public static final String URL_UPLOAD_AVATARS = "https://api.fishing.example/app/member/uploadavatars.html";

    public static final String URL_Modify_USER_INFO = "https://api.fishing.example/app/member/edit.html";

    public static final String URL_GET_USER_INFO = "https://api.fishing.example/app/member/getinformation.html";

    /**
     * Endpoint under "find" for nearby results.
     */
    public static final String URL_GET_NEARBY_INFO = "https://api.fishing.example/app/find/nearby.html";

    /**
     * General image upload endpoint under "public".
     */
    public static final String URL_UPLOAD_IMAGE = "https://api.fishing.example/app/public/upload.html";

    /**
     * Member endpoint for submitting third-party account data.
     */
    public static final String THIRD_PARTY = "https://api.fishing.example/app/member/setsanfandata.html";

    public static final String URL_SEND_SHUOSHUO = "https://api.fishing.example/app/shuoshuo/add.html";

}
