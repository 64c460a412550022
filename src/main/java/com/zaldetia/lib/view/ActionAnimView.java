package com.zaldetia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The like mark of a live post row (item_thread_normal). */
public class ActionAnimView extends ImageView {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public ActionAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
