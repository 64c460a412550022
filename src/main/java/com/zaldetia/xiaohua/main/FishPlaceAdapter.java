/*
 * Binds a list of FishPlaceData to list rows, each showing the first image, name, distance from
 * the app's current coordinates, place type, a price label and a fish type. setData only swaps the
 * list, while getCount and getItem treat a null list as empty, so getView produces no rows until
 * data is set. Row views are inflated once and reused through a ViewHolder kept as each view's
 * tag.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLStringHelper;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.fishplace.FishPlaceData;

import java.util.List;

public class FishPlaceAdapter extends BaseAdapter{

    /**
     * Held by reference, so later changes to the caller's list show up here; null until setData is
     * called.
     */
    private List<FishPlaceData> mData;
    private Activity mActivity;
    private ViewHolder mClickHolder;

    public FishPlaceAdapter(Activity activity) {
        mActivity = activity;
    }
    /**
     * Only replaces the reference and notifies no observers.
     */
    public void setData(List<FishPlaceData> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Yields null for a null list or a position outside 0..size-1; for example, position 3 on
        // a three-item list returns null.
        return mData != null && position >=0 && position < mData.size()
                ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the item when the
        // data changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row inflates the layout once and caches its child views in a holder stored as the
        // tag, so recycled rows skip the findViewById lookups.
        if(view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_fish_place, null);
            holder = new ViewHolder();
            holder.fishPlaceImage = (SimpleDraweeView) view.findViewById(R.id.fish_place_image);
            holder.fishPlaceName = (TextView) view.findViewById(R.id.fish_place_name);
            holder.fishPlaceDistance = (TextView) view.findViewById(R.id.fish_place_distance);
            holder.fishPlaceType = (TextView) view.findViewById(R.id.fish_place_type);
            holder.fishPlacePrice = (TextView) view.findViewById(R.id.fish_place_price);
            holder.fishType = (TextView) view.findViewById(R.id.fish_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        FishPlaceData data = (FishPlaceData)getItem(position);
        if(data !=null) {
            // Shows only the first image; a null or empty list, or an empty first URL, clears the
            // image so a recycled row drops the previous picture.
            if(data.images != null && data.images.size() > 0 && !TextUtils.isEmpty(data.images.get(0))){
                Uri uri = Uri.parse(data.images.get(0));
                holder.fishPlaceImage.setImageURI(uri);
            }else{
                holder.fishPlaceImage.setImageURI(null);
            }
            holder.fishPlaceName.setText(data.name);
            // Needs at least two tokens in position; the first and second are passed with the
            // app's longitude and then latitude.
            String distance = LLUtilHelper.gps2m(LLStringHelper.getTokenize(data.position).get(0),
                    LLStringHelper.getTokenize(data.position).get(1),
                    BaseApplication.getApp().getLng() , BaseApplication.getApp().getLat());
            holder.fishPlaceDistance.setText(distance);
            holder.fishPlaceType.setText(FishPlaceHelper.getFishPlaceType(data.type));
            // Cleared first so that a recycled row shows blank for any price code other than 6 or
            // 1.
            holder.fishPlacePrice.setText("");
            if(data.price == 6){
                holder.fishPlacePrice.setText(R.string.charge);
            }else if(data.price == 1){
                holder.fishPlacePrice.setText(R.string.free);
            }else if(data.price == 2){

            }else if(data.price == 3){

            }else if(data.price == 4){

            }else if(data.price == 5){

            }
            // Otherwise the text is cleared so a recycled row does not keep the previous fish
            // type.
            if(data.fish_type != null && data.fish_type.size() > 0){
                holder.fishType.setText(FishPlaceHelper.getFishType(data.fish_type_codes.get(0)));
            }else{
                holder.fishType.setText("");
            }
        }
        return view;
    }

    /**
     * Child views of one row, cached once and carried as that row view's tag.
     */
    public class ViewHolder{
        public SimpleDraweeView fishPlaceImage;
        public TextView fishPlaceName;
        public TextView fishPlaceDistance;
        public TextView fishPlaceType;
        public TextView fishPlacePrice;
        public TextView fishType;
    }

}
