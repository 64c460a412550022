/*
 * Binds NearByData entries to rows of the nearby list. NearActivity passes in the whole list
 * through setData and then calls notifyDataSetChanged, and the adapter reads from that list
 * without copying it. For each row, getView formats the distance, chooses either a remote avatar
 * or a placeholder derived from the member id, and turns the skill codes into one line of labels.
 * Recycled rows keep their child views in a ViewHolder stored as the view's tag.
 */
package com.zaldetia.xiaohua.found;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * NearAdapter
 *
 */
public class NearAdapter extends BaseAdapter {
    private NearActivity mActivity;
    private List<NearByData> mData;
    public NearAdapter(NearActivity activity) {
        mActivity = activity;
    }
    public void setData(List<NearByData> data) {
        mData = data;
    }
    @Override
    public int getCount() {

        // Before setData is first called, mData is null and the list shows no rows.
        if (mData != null) {
            LLLog.e("aaaaaaaaaa"+ mData.size());
            LLLog.e("aaaaaaa");
            return mData.size();
        } else {
            return 0;
        }
    }
    @Override
    public Object getItem(int position) {
        if (mData != null) {
            // An out-of-range position returns null instead of throwing.
            if (position >= 0 && position < mData.size()) {
                return mData.get(position);
            }
        }
        return null;
    }
    @Override
    public long getItemId(int position) {

        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler = null;
        // A row is inflated only when there is no recycled view. Its child views are looked up
        // once and cached in the tag, so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater factory = LayoutInflater.from(mActivity);
            convertView = factory.inflate(R.layout.nearby_item, null);
            hodler = new ViewHolder();
            hodler.leftTimeTv =  (TextView) convertView.findViewById(R.id.left_time_tv);
            hodler.leftPositionTv =  (TextView) convertView.findViewById(R.id.left_position_tv);
            hodler.bottomUsernameTv =  (TextView) convertView.findViewById(R.id.bottom_username_tv);
            hodler.goodTagTv =  (TextView)convertView.findViewById(R.id.good_skill_tag);
            hodler.bottomHeadIv=  (SimpleDraweeView) convertView. findViewById(R.id.bottom_head_iv);


            convertView.setTag(hodler);

        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        final NearByData data = (NearByData) getItem(position);
        LLLog.e("distance:"+data.distance);
        // The "0.0" pattern gives one decimal place, for example a distance of "3.456" is shown as
        // "3.5". The Math.round line turns the same value into "3".
        DecimalFormat df = new DecimalFormat("0.0");
        Double.parseDouble(data.distance);
        double distance = Double.parseDouble(data.distance);
        String distanceText = df.format(distance);
        String roundedDistance = String.valueOf(Math.round(Double.parseDouble(data.distance)));
        LLLog.e("int:"+ distanceText);
        //######
        //头像
        //#####
        int userIconIndex = 0;
        // If there is no avatar URL, the last character of member_id picks one of six
        // placeholders: id "1027" gives 7 % 6 = 1. A non-digit last character leaves the index at
        // 0.
        if ( !TextUtils.isEmpty(data.member_avatar)) {
            Uri uri = Uri.parse(data.member_avatar);
            hodler.bottomHeadIv.setImageURI( uri);
        } else {
            String userId = data.member_id;

            if ( !TextUtils.isEmpty(userId)) {
                char lastCh = userId.charAt(userId.length() - 1);
                try {
                    userIconIndex = Integer.parseInt("" + lastCh) % 6;
                } catch (Exception ex) {
                }
            }
            // The URI is cleared first, so a recycled row does not keep the previous user's image
            // over the placeholder.
            hodler.bottomHeadIv.setImageURI(null);
            hodler.bottomHeadIv.getHierarchy().setPlaceholderImage(LLUtilHelper.getRandomAvatar(userIconIndex));
        }

        hodler.bottomHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }


        });
        hodler.bottomUsernameTv.setText(data.member_truename);
        hodler.leftPositionTv.setText(distanceText + "千里");

        // Both text views are cleared when there are no skills, so a recycled row does not show
        // the previous user's labels.
        if(data.diao_skill.size() <= 0){

            hodler.goodTagTv.setText("");
            hodler.leftTimeTv.setText("");


        }else{
            hodler.goodTagTv.setText("爱好:");
            StringBuffer sb = new StringBuffer();
            // Each code "1" to "8" adds its label followed by two spaces. Any other code adds
            // nothing.
            for (int i =0; i < data.diao_skill.size(); i ++) {
                if (data.diao_skill.get(i).equals("1")) {
                    sb.append("路亚  ");
                } else if (data.diao_skill.get(i).equals("2")) {
                    sb.append("矾钓  ");
                } else if (data.diao_skill.get(i).equals("3")) {
                    sb.append("岸钓  ");
                } else if (data.diao_skill.get(i).equals("4")) {
                    sb.append("筏钓  ");
                } else if (data.diao_skill.get(i).equals("5")) {
                    sb.append("船钓  ");
                } else if (data.diao_skill.get(i).equals("6")) {
                    sb.append("抛竿钓  ");
                } else if (data.diao_skill.get(i).equals("7")) {
                    sb.append("台钓  ");
                } else if (data.diao_skill.get(i).equals("8")) {
                    sb.append("海钓  ");
                }

            }
            hodler.leftTimeTv.setText(sb.toString());

        }

        return convertView;

    }
    public class ViewHolder {

        public TextView leftTimeTv;
        public TextView leftPositionTv;
        public TextView bottomUsernameTv;
        public TextView goodTagTv;
        public SimpleDraweeView bottomHeadIv;


    }
}
