/*
 * Builds a titled AlertDialog around a plain ListView of strings and passes item clicks, together
 * with this builder, to a listener. Call setItems and setTitle, then create, and show the returned
 * dialog; dismiss closes the last dialog that create made.
 */
package com.zaldetia.lib.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Dialog with a title and a list of items; a click on an item goes to the listener. */
public class LLListDialog {

    public interface OnItemClickListener {
        void itemClick(LLListDialog dialog, int position, View view);
    }

    private final Context mContext;
    private String[] mItems;
    private OnItemClickListener mListener;
    private String mTitle;
    private Dialog mDialog;

    public LLListDialog(Context context) {
        mContext = context;
    }

    /**
     * The items must be set before create, because the adapter is built from this array.
     */
    public LLListDialog setItems(String[] items, OnItemClickListener listener) {
        mItems = items;
        mListener = listener;
        return this;
    }

    public LLListDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public Dialog create() {
        ListView list = new ListView(mContext);
        list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mItems));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // Passing this lets the listener call dismiss; a click does not close the
                    // dialog by itself.
                    mListener.itemClick(LLListDialog.this, position, view);
                }
            }
        });
        // The dialog is kept so dismiss can reach it; create does not show it.
        mDialog = new AlertDialog.Builder(mContext).setTitle(mTitle).setView(list).create();
        return mDialog;
    }

    public void dismiss() {
        // Does nothing if create has not run yet.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
