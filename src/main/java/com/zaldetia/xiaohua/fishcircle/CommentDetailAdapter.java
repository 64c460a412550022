/*
 * Supplies the reply rows under the comment header. Each row shows one CommentData from the list
 * given to setData: avatar, author name, text and relative time. Rows reuse their views through a
 * ViewHolder kept in the row's tag. The avatar is the reply's own URL; otherwise it is the
 * logged-in user's head image when the reply is theirs, and otherwise a default picture chosen
 * from the last digit of the member id.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLDateUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.view.DrawableCenterTextView;
import com.zaldetia.xiaohua.R;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {

    private CommentDetailActivity mActivity;
    /**
     * Starts empty; setData may replace it with null, and getCount then reports 0 rows.
     */
    private List<CommentData> mData;

    public CommentDetailAdapter(CommentDetailActivity activity) {
        mActivity = activity;
        mData = new ArrayList<CommentData>();
    }

    /**
     * Stores the caller's list itself, so changes made to it later show after
     * notifyDataSetChanged.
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
        // Returns null for a null list or a position outside 0 to size minus 1.
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_comment_detail, null);
            
            holder = new ViewHolder();
            holder.userAvatar = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name);
            holder.publishTime = (TextView) convertView.findViewById(R.id.publish_date);
            holder.postContent = (TextView) convertView.findViewById(R.id.post_content);
            holder.diggBtn = (DrawableCenterTextView) convertView.findViewById(R.id.digg_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position comes from the list view and stays below getCount, so data here is an element
        // of mData.
        final CommentData data = (CommentData) getItem(position);
       
        if(!TextUtils.isEmpty(data.avatar)){
            Uri uri = Uri.parse(data.avatar);
            holder.userAvatar.setImageURI(uri);
        }else if(!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())){
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            holder.userAvatar.setImageURI(uri);
        }else if(!TextUtils.isEmpty(data.member_id) && data.member_id.equals(BaseApplication.getApp().getMemberId()) && !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl())){
            Uri uri = Uri.parse(BaseApplication.getApp().getHeadUrl());
            holder.userAvatar.setImageURI(uri);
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
            // Clears any picture left from a recycled row so the placeholder is what shows.
            holder.userAvatar.setImageURI(null);
            holder.userAvatar.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(i));
        }
        holder.userNameTv.setText(data.member_truename);
        if (TextUtils.isEmpty(data.content)) {
            holder.postContent.setVisibility(View.GONE);
        } else {
            holder.postContent.setText(data.content);
            holder.postContent.setVisibility(View.VISIBLE);
        }
        // add_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, for
        // example 1500000000 becomes 1500000000000.
        holder.publishTime.setText(LLDateUtils.getDateString(mActivity, data.add_time*1000L));
        LLLog.e("oublhfdsiedfsf"+data.add_time);
        // Reply rows never show a like button; only the header has one.
        holder.diggBtn.setVisibility(View.GONE);

        return convertView;
    }
    
    /**
     * Caches the five child views of a row so getView does not look them up again on reuse.
     */
    private class ViewHolder{
        SimpleDraweeView userAvatar;
        TextView userNameTv;
        TextView publishTime;
        TextView postContent;
        DrawableCenterTextView diggBtn;
    }
}
