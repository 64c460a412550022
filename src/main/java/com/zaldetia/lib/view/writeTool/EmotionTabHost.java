/*
 * Seven-column grid of face images from LLFaceProvider.getWriteFaceList. The adapter maps each
 * position straight to the list's resource id. The click handler reads the same list to tell the
 * delete key from a face. The face token comes from the grid position, not from the resource id:
 * position 0 gives "#(e01)", position 11 gives "#(e12)", and position 99 gives "#(e100)", because
 * %02d only sets a minimum width. A delete key placed before a face would therefore shift the
 * numbers of the faces after it.
 */
package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zaldetia.lib.face.LLFaceProvider;
import com.zaldetia.xiaohua.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Face panel: a grid of LLFaceProvider's write faces. A tap sends action 24 with the face token
 * "#(eNN)", or action 25 for the delete key.
 */
public class EmotionTabHost extends GridView {

    /**
     * Read once when the view is made; the adapter and the click handler both index this one list,
     * so their positions always agree.
     */
    private final ArrayList<Integer> mFaces = LLFaceProvider.getWriteFaceList();

    public EmotionTabHost(Context context) {
        super(context);
        setNumColumns(7);
        // One dimension serves as the padding on every side and as the row spacing.
        int pad = getResources().getDimensionPixelSize(R.dimen.ds10);
        setPadding(pad, pad, pad, pad);
        setVerticalSpacing(pad);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mFaces.size();
            }

            @Override
            public Object getItem(int position) {
                return mFaces.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast is sound because this adapter only ever returns ImageViews, so any
                // recycled view is one.
                ImageView face = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                face.setImageResource(mFaces.get(position));
                return face;
            }
        });
    }

    /**
     * The background is set only when this is called, not in the constructor.
     */
    public void onChangeSkinType() {
        setBackgroundResource(R.color.llmian4);
    }

    /**
     * Each call replaces the previous click listener, so only the latest handler receives actions.
     */
    public void setOnDataSelected(final IActionHandler handler) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete key is found by its resource id, so it can sit anywhere in the list.
                if (mFaces.get(position) == R.mipmap.icon_del_n)
                    handler.handleAction(25, null);
                else
                    handler.handleAction(24, String.format(Locale.US, "#(e%02d)", position + 1));
            }
        });
    }
}
