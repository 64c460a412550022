/*
 * Base list adapter that holds its items in an ArrayList and recycles row views through a holder
 * stored under a keyed tag on each row. getView reuses a recycled row's holder only when its
 * recorded view type matches the type for the new position; otherwise it asks the subclass for a
 * new holder. Either way, onBindViewHolder then fills the holder. Subclasses supply creation and
 * binding, and setList or clear trigger a redraw.
 */
package com.zaldetia.xiaohua.postLive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldetia.xiaohua.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Null until setList is called; getCount reports 0 while it is null.
     */
    protected ArrayList<T> mList;
    /**
     * Uses a resource-id tag key, so the plain setTag slot of each item view stays free for
     * subclasses.
     */
    private static final int TAG_VIEW_HOLDER = R.id.tag_view_holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = onCreateViewHolder(position, parent);
            holder.mViewType = getItemViewType(position);
            setViewHolderTag(holder.mItemView, holder);
        } else {
            holder = getViewHolder(convertView);
            int viewType = getItemViewType(position);
            // A recycled row built for another view type would be bound with the wrong layout, so
            // a fresh holder replaces it.
            if (holder.mViewType != viewType) {
                holder = onCreateViewHolder(position, parent);
                holder.mViewType = viewType;
                setViewHolderTag(holder.mItemView, holder);
            }
        }
        onBindViewHolder(position, holder);
        return holder.mItemView;
    }

    protected abstract ViewHolder onCreateViewHolder(int position, ViewGroup parent);

    protected abstract void onBindViewHolder(int position, ViewHolder holder);

    public void setList(List<T> l) {
        // Copies the caller's list, so later changes to that list do not reach the adapter until
        // setList is called again.
        mList = new ArrayList<T>(l);
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return mList;
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public void clear() {
        // Empties the existing list in place rather than dropping it, so getList keeps returning
        // the same instance.
        if (mList != null) mList.clear();
        notifyDataSetChanged();
    }

    private static void setViewHolderTag(View view, ViewHolder binder) {
        view.setTag(TAG_VIEW_HOLDER, binder);
    }

    private static ViewHolder getViewHolder(View view) {
        return (ViewHolder) view.getTag(TAG_VIEW_HOLDER);
    }
}
