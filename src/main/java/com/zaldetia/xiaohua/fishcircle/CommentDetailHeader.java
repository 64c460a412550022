/*
 * Builds and fills the header at the top of the comment detail list, which shows the comment
 * itself with the same avatar, name, text and time rules as the reply rows plus a like count
 * button. The activity creates it once, adds getView() to the list, and calls refreshHeaderView
 * again after a successful like so the count and selected state update. Taps on the like button
 * call back into the activity.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.DrawableCenterTextView;
import com.zaldetia.xiaohua.R;

public class CommentDetailHeader {
    private View mParent;
    SimpleDraweeView userAvatar;
    TextView userNameTv;
    TextView publishTime;
    TextView postContent;
    DrawableCenterTextView diggBtn;
    private CommentDetailActivity mActivity;

    private CommentData mCommentData;

    public CommentDetailHeader(CommentDetailActivity activity){
        mActivity = activity;
        // Inflated with no parent; the list adds it as a header view later.
        mParent = LayoutInflater.from(mActivity).inflate(R.layout.comment_detail_header,null);
        userAvatar = (SimpleDraweeView) mParent.findViewById(R.id.user_avatar);
        userNameTv = (TextView) mParent.findViewById(R.id.user_name);
        publishTime = (TextView) mParent.findViewById(R.id.publish_date);
        postContent = (TextView) mParent.findViewById(R.id.post_content);
        diggBtn = (DrawableCenterTextView) mParent.findViewById(R.id.digg_btn);
    }
    
    /**
     * May be called many times; each call redraws every field and replaces the like button's
     * listener.
     */
    public void refreshHeaderView(final CommentData data) {
        mCommentData = data;
        if(!TextUtils.isEmpty(data.avatar)){
            Uri uri = Uri.parse(data.avatar);
            userAvatar.setImageURI(uri);
        }else if(!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())){
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            userAvatar.setImageURI(uri);
        }else if(!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId())&& !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())){
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            userAvatar.setImageURI(uri);
        }else{
            // 按用户 id 末位数字选默认头像
            int i = 0;
            String uid = data.member_id;
            if (!TextUtils.isEmpty(uid)) {
                char c = uid.charAt(uid.length() - 1);
                try {
                    i = Integer.parseInt("" + c) % 6;
                } catch (Exception e) {

                }
            }
            // Clears any earlier image so the placeholder is what shows.
            userAvatar.setImageURI(null);
            userAvatar.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(i));
        }
        userNameTv.setText(data.member_truename);
        if (TextUtils.isEmpty(data.content)) {
            postContent.setVisibility(View.GONE);
        } else {
            postContent.setText(data.content);
            postContent.setVisibility(View.VISIBLE);
        }
        publishTime.setText(LLDateUtils.getDateString(mActivity, data.add_time * 1000L));
        diggBtn.setText(String.valueOf(data.zan_num));
        // The button is drawn selected only when iszan is exactly 1.
        diggBtn.setSelected(data.iszan == 1);

        // The listener reads data.iszan at tap time. The activity passes its own mCommentData here
        // and onPraiseCommentSuccess changes that same object, so a second tap after a like sees
        // iszan 1.
        diggBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    // iszan 0 starts a like request; any other value only shows the already-liked
                    // tip.
                    if (data.iszan == 0) {
                        mActivity.handlePraiseComment();
                    } else {
                        mActivity.showToast(mActivity.getString(R.string.praise_done_tip));
                    }
                }
            }
        });
    }

    public View getView(){
        return mParent;
    }
}
