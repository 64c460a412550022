/*
 * Feeds the post image grid with one cell per selected path, followed by an add cell while fewer
 * than MAX_IMAGE_COUNT paths are held. Every cell uses the same layout. isImageItem decides
 * whether binding shows the image with a delete button or only the add icon.
 */
package com.zaldetia.xiaohua.postLive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.lib.image.ImageLoaderUtil;
import com.zaldetia.xiaohua.R;

public class SelectedImageAdapter extends BaseListAdapter<String> {

    /**
     * The button's tag holds the position set in bindImage. Unboxing it to int makes remove drop
     * the path by index, not by value, and the redraw rebinds the tags of the cells that shift.
     */
    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            mList.remove(pos);
            notifyDataSetChanged();
        }
    };

    @Override
    public int getCount() {
        // Example: 4 paths give 5 cells, with the add cell at index 4; 9 paths give 9 cells and no
        // add cell.
        return mList.size() < PostLiveActivity.MAX_IMAGE_COUNT ? mList.size() + 1 : PostLiveActivity.MAX_IMAGE_COUNT;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_pic2, null);
        ImageViewHolder holder = new ImageViewHolder(view);
        view.setTag(holder);

        return holder;
    }

    @Override
    protected void onBindViewHolder(int position, ViewHolder viewHolder) {
        if (isImageItem(position)) {
            bindImage((ImageViewHolder) viewHolder, position);
        } else {
            bindChooser((ImageViewHolder) viewHolder, position);
        }
    }

    /**
     * 根据position判断是否为本地图片位置
     */
    public boolean isImageItem(int position) {
        // Any position past the last path is the add cell.
        return position < mList.size();
    }

    /**
     * 图片ViewHolder
     */
    private static class ImageViewHolder extends ViewHolder {

        ImageView mImageView;
        TextView mDeleteBtn;
        ImageView mAddImage;

        private ImageViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.selected_image);
            mDeleteBtn = (TextView) itemView.findViewById(R.id.delete_image);
            mAddImage = (ImageView) itemView.findViewById(R.id.add_image);
        }
    }

    /**
     * 绑定图片
     */
    private void bindImage(ImageViewHolder holder, int position) {
        holder.mDeleteBtn.setVisibility(View.VISIBLE);
        holder.mImageView.setVisibility(View.VISIBLE);
        holder.mAddImage.setVisibility(View.GONE);
        holder.mDeleteBtn.setOnClickListener(mDeleteListener);
        // The position is stored on the delete button so the shared mDeleteListener knows which
        // path to remove.
        holder.mDeleteBtn.setTag(position);

        String path = mList.get(position);
        ImageLoaderUtil.displayImage(path, holder.mImageView);
    }

    /**
     * 绑定选择器
     */
    private void bindChooser(ImageViewHolder holder, int position) {
        holder.mDeleteBtn.setVisibility(View.GONE);
        // Clearing the tag and image leaves no earlier image's position or picture in this holder.
        holder.mDeleteBtn.setTag(null);
        holder.mImageView.setImageURI(null);
        holder.mImageView.setVisibility(View.GONE);
        holder.mAddImage.setVisibility(View.VISIBLE);
    }
}
