/*
 * Supplies the tiles for the image-picker grid: a camera tile, then one square tile per file path,
 * each with a checkbox. A tile is dimmed and checked when its path is in the selection list. The
 * data list and selection list are held by reference, so the owning screen changes them and calls
 * notifyDataSetChanged. Checkbox clicks come back to this adapter's onClick and are forwarded to
 * the OnItemSelectedListener as a data index. Clicks on the camera tile go to the take-photo
 * listener.
 */
package com.zaldetia.xiaohua.postLive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zaldetia.lib.image.ImageLoaderUtil;
import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.lib.util.LLViewUtils;
import com.zaldetia.xiaohua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the picker: position 0 is the camera tile and position i > 0 shows image i - 1
 * with a checkbox.
 */
public class ChooseImageAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Two view types, declared through getViewTypeCount, so the grid recycles camera and image
     * tiles separately.
     */
    private static final int TYPE_IMAGE = 0, TYPE_CAMERA = 1;

    private static final int TYPE_TOTAL_COUNT = 2;

    private int mItemWidth;

    private Context mContext;

    private ArrayList<String> mDataList;
    private List<String> mSelectedList;

    private OnItemSelectedListener mListener;

    public ChooseImageAdapter(Context context, ArrayList<String> list, List<String> selectList) {
        mContext = context;
        mDataList = list;
        mSelectedList = selectList;
        // Tile side is the screen width minus five 4dp gaps, split over three columns; for
        // example, a 1080 px screen with 4dp at 12 px gives (1080 - 60) / 3 = 340 px.
        mItemWidth = (LLUtilHelper.getEquipmentWidth(mContext) - LLUtilHelper.dip2px(mContext, 4.0F) * 5) / 3;
    }

    /**
     * Only swaps the references and does not notify; callers follow this with
     * notifyDataSetChanged.
     */
    public void setDataList(ArrayList<String> list, List<String> selectList) {
        mDataList = list;
        mSelectedList = selectList;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private View.OnClickListener mClickTakePhotoListener;

    public void setOnClickTakePhotoListener(View.OnClickListener clickListener) {
        mClickTakePhotoListener = clickListener;
    }

    @Override
    public int getCount() {
        // One more than the data size to make room for the camera tile; a null data list gives 0,
        // so not even the camera tile is shown.
        return mDataList != null ? mDataList.size() + 1 : 0;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 (camera) and positions past the data return null; position i otherwise maps
        // to data index i - 1.
        if (mDataList != null && i > 0 && i <= mDataList.size()) {
            return mDataList.get(i - 1);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // 第一个条目相机
        return position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_TOTAL_COUNT;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // 第一个条目相机
            switch (type) {
                case TYPE_IMAGE:
                    // Inflating against the parent without attaching keeps the grid's layout
                    // params; updateLayout then forces the tile to mItemWidth square.
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.image_chooser_select_imageview, viewGroup, false);
                    holder.imageView = (ImageView) view.findViewById(R.id.image_view);
                    holder.chooserCb = (CheckBox) view
                            .findViewById(R.id.image_cb);
                    // A single listener (this adapter) serves every checkbox, and the row is
                    // identified by the tag set at bind time, because recycled views change
                    // position.
                    holder.chooserCb.setOnClickListener(this);
                    LLViewUtils.updateLayout(view, mItemWidth, mItemWidth);
                    view.setTag(holder);
                    break;
                case TYPE_CAMERA:
                    // The camera tile is inflated without a parent and then falls into the default
                    // branch, which only breaks.
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_take_photo,
                            null);
                    holder.cameraView = (ViewGroup) view.findViewById(R.id.item_camera);
                    view.setTag(holder);
                default:
                    break;
            }
        } else {
            // Because two view types are declared, the grid hands back only a view of the same
            // type, so its holder has the fields this branch needs.
            holder = (ViewHolder) view.getTag();
        }

        // If either list is null, binding is skipped and the view keeps whatever it showed before.
        if (mSelectedList != null && mDataList != null) {
            // 第一个条目相机
            switch (type) {
                case TYPE_IMAGE: {
                    String filePath = null;
                    // Image positions run from 1 to size, so i - 1 stays in range; for example,
                    // size 5 and i 5 read index 4.
                    if (mDataList.size() >= i) {
                        filePath = mDataList.get(i - 1);
                    }
                    ImageLoaderUtil.displayImage(filePath, holder.imageView,mItemWidth, mItemWidth);
                    // Stores the list index so onClick can report which item was toggled.
                    holder.chooserCb.setTag(i - 1);

                    // Selection is matched by path string equality, so the same path appearing
                    // twice in the data shows as checked at both tiles.
                    if (mSelectedList.contains(filePath)) {
                        holder.imageView.setColorFilter(mContext.getResources()
                                .getColor(R.color.black_alpha40));
                        holder.chooserCb.setChecked(true);
                    } else {
                        holder.imageView.setColorFilter(null);
                        holder.chooserCb.setChecked(false);
                    }
                }
                break;

                case TYPE_CAMERA: {
                    // Re-attached on every bind, so the tile picks up a listener set after the
                    // view was created.
                    holder.cameraView.setOnClickListener(mClickTakePhotoListener);
                }
                break;
            }
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        // The tag is the data index stored during binding, not the grid position.
        Integer pos = (Integer) v.getTag();
        if (mListener != null) {
            mListener.onItemSelected(pos);
        }
    }

    /**
     * pos is an index into the adapter's data list, which is one less than the grid position.
     */
    interface OnItemSelectedListener {
        public void onItemSelected(int pos);
    }

    /**
     * cameraView is filled only for camera tiles, and imageView and chooserCb only for image
     * tiles.
     */
    private class ViewHolder {
        ViewGroup cameraView;
        public ImageView imageView;
        public CheckBox chooserCb;
    }
}
