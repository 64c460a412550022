/*
 * Binds a list of CommentData items to list rows for AboutDetailActivity. Each row shows the
 * commenter, the comment text, the time, the like and reply counts, and up to four nested replies.
 * The activity supplies the list through setData, which getCount and getItem then read. getView
 * inflates a new row or reuses a recycled one, caching its child views in a ViewHolder stored as
 * the row's tag. Like taps call the activity's handlePraiseComment, while tapping the row, its
 * reply button or the show-more link opens CommentDetailActivity for that comment.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.DrawableCenterTextView;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutDetailAdapter extends BaseAdapter {

    /**
     * Serves as both the inflater context and the target of the like, toast and navigation
     * callbacks.
     */
    private AboutDetailActivity mActivity;
    /**
     * Starts as an empty list, so getCount returns 0 until setData is called.
     */
    private List<CommentData> mData;

    public AboutDetailAdapter(AboutDetailActivity activity) {
        mActivity = activity;
        mData = new ArrayList<CommentData>();
    }

    /**
     * Stores the given reference without notifying the list, so the caller must request a redraw
     * afterwards; passing null makes getCount return 0.
     */
    public void setData(List<CommentData> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for out-of-range positions, but getView dereferences the result directly,
        // so getView must only be asked for positions below getCount.
        return mData != null && position >= 0 && position < mData.size() ? mData
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the comment itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is offered; later
        // calls read the cached holder from the tag instead.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.item_comment, null);
            holder = new ViewHolder();
            holder.userAvatar = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name);
            holder.publishTime = (TextView) convertView.findViewById(R.id.publish_date);
            holder.postContent = (TextView) convertView.findViewById(R.id.post_content);
            holder.commentBtn =
                    (DrawableCenterTextView) convertView.findViewById(R.id.comment_btn);
            holder.diggBtn = (DrawableCenterTextView) convertView.findViewById(R.id.digg_btn);
            
            // The four reply slots are added in order 1 to 4, so index i of inCommentViewList
            // always shows the i-th nested reply.
            InCommentViewHolder inHolder = new InCommentViewHolder();
                 inHolder.inCommentLL = (LinearLayout) convertView.findViewById(R.id.ll_comment_1);
             inHolder.inCommentHost =
                     (TextView) convertView.findViewById(R.id.comment_host_1);
             inHolder.inCommentContent = (TextView) convertView.findViewById(R.id.comment_content_1);
             holder.inCommentViewList.add(inHolder);
             
             InCommentViewHolder inHolder2 = new InCommentViewHolder();
             inHolder2.inCommentLL = (LinearLayout) convertView.findViewById(R.id.ll_comment_2);
             inHolder2.inCommentHost =
                     (TextView) convertView.findViewById(R.id.comment_host_2);
             inHolder2.inCommentContent = (TextView) convertView.findViewById(R.id.comment_content_2);
             holder.inCommentViewList.add(inHolder2);
             
             InCommentViewHolder inHolder3 = new InCommentViewHolder();
             inHolder3.inCommentLL = (LinearLayout) convertView.findViewById(R.id.ll_comment_3);
             inHolder3.inCommentHost =
                     (TextView) convertView.findViewById(R.id.comment_host_3);
             inHolder3.inCommentContent = (TextView) convertView.findViewById(R.id.comment_content_3);
             holder.inCommentViewList.add(inHolder3);
             
             InCommentViewHolder inHolder4 = new InCommentViewHolder();
             inHolder4.inCommentLL = (LinearLayout) convertView.findViewById(R.id.ll_comment_4);
             inHolder4.inCommentHost =
                     (TextView) convertView.findViewById(R.id.comment_host_4);
             inHolder4.inCommentContent = (TextView) convertView.findViewById(R.id.comment_content_4);
             holder.inCommentViewList.add(inHolder4);
             
            holder.showMore = (TextView) convertView.findViewById(R.id.show_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentData data = (CommentData) getItem(position);
        // The avatar is chosen in this order: the comment's own avatar URL, then the logged-in
        // user's head URL when the comment is theirs, then a built-in placeholder.
        if (!TextUtils.isEmpty(data.avatar)) {
            Uri uri = Uri.parse(data.avatar);
            holder.userAvatar.setImageURI(uri);
        } else if (!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())) {
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            holder.userAvatar.setImageURI(uri);
        } else if (!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())) {
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            holder.userAvatar.setImageURI(uri);
        }else {
            // The placeholder index is the last character of member_id read as a digit, modulo 6.
            // For example, "1027" gives 7 % 6 = 1. A non-digit last character throws and is
            // ignored, and an empty id skips parsing; both leave the index at 0.
            int avatarIndex = 0;
            String userId = data.member_id;
            if (!TextUtils.isEmpty(userId)) {
                char lastChar = userId.charAt(userId.length() - 1);
                try {
                    avatarIndex = Integer.parseInt(lastChar + "") % 6;
                } catch (Exception e) {
                }
            }
            // Clearing the URI stops a recycled row from keeping the previous commenter's image in
            // place of the placeholder.
            holder.userAvatar.setImageURI(null);
            holder.userAvatar.getHierarchy().setPlaceholderImage(
                    LLUtilHelper.getRandomAvatar(avatarIndex));
        }
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        holder.userNameTv.setText(data.member_truename);
        // Visibility is set in both branches because a recycled row may have been hidden by an
        // earlier item.
        if (TextUtils.isEmpty(data.content)) {
            holder.postContent.setVisibility(View.GONE);
        } else {
            holder.postContent.setText(data.content);
            holder.postContent.setVisibility(View.VISIBLE);
        }
        // add_time is multiplied by 1000, which treats it as seconds and passes milliseconds.
        holder.publishTime.setText(LLDateUtils.getDateString(mActivity, data.add_time * 1000));
        holder.diggBtn.setText(String.valueOf(data.zan_num));
        holder.diggBtn.setSelected(data.iszan == 1);
        holder.diggBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    // Only an unliked comment (iszan 0) sends a like request; any other value
                    // shows a toast. The shown count is not changed here, so it only updates when
                    // new data is set.
                    if (data.iszan == 0) {
                        mActivity.handlePraiseComment(data.id);
                    }else{
                        mActivity.showToast(mActivity.getString(R.string.praise_done_tip) );
                    }
                }
            }
        });
        
        holder.commentBtn.setText(String.valueOf(data.comment_num));
        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying requires a non-empty login session; without one, the user is sent to
                // LoginActivity. Tapping the row itself opens the details with no such check.
                if (!TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
                    CommentDetailActivity.startActivityForResult(mActivity, data, false);
                } else {
                    mActivity.showToast(mActivity.getString(R.string.login_first));
                    LoginActivity.startActivity(mActivity);
                }

            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.startActivityForResult(mActivity, data, false);
            }
        });
         // At most four nested replies are written into the slots; any beyond the fourth appear
         // only on the detail screen.
         for(int i =0;i<data.data.size() && i<4;i++){
         holder.inCommentViewList.get(i).inCommentHost.setText(data.data.get(i).member_truename+":");
         holder.inCommentViewList.get(i).inCommentContent.setText(data.data.get(i).content);
        
         }

        // With fewer than four replies, only the filled slots are shown and show-more is hidden;
        // for example, 2 replies show slots 0 and 1 and hide slots 2 and 3. Hiding matters because
        // recycled slots can still hold an earlier row's text. With four or more replies, all
        // slots and show-more are visible.
        if( data.data.size() < 4 ){
            for(int i =0;i<4;i++){
                if( i < data.data.size() ){
                    holder.inCommentViewList.get(i).inCommentLL.setVisibility(View.VISIBLE);
                }else {
                    holder.inCommentViewList.get(i).inCommentLL.setVisibility(View.GONE);
                }
            
             }
            holder.showMore.setVisibility(View.GONE);
        }else {
            for(int i =0;i<4;i++){
               holder.inCommentViewList.get(i).inCommentLL.setVisibility(View.VISIBLE);
            
             }
            holder.showMore.setVisibility(View.VISIBLE);
        }
       
        holder.showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            CommentDetailActivity.startActivityForResult(mActivity, data, false);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        SimpleDraweeView userAvatar;
        TextView userNameTv;
        TextView publishTime;
        TextView postContent;
        DrawableCenterTextView commentBtn;
        DrawableCenterTextView diggBtn;
        /**
         * Filled in slot order when the row is first inflated.
         */
        ArrayList<InCommentViewHolder> inCommentViewList = new ArrayList<AboutDetailAdapter.InCommentViewHolder>();
        TextView showMore;
    }
    
    /**
     * One nested reply slot: its container, the author name (followed by a colon) and the reply
     * text.
     */
    private class InCommentViewHolder{
        LinearLayout inCommentLL;
        TextView inCommentHost;
        TextView inCommentContent;
    }
}
