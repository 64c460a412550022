package com.zaldetia.lib.image;

import android.content.Context;

/**
 * Loader for the editor's local images; EditorToolComponetContainer only creates it, with its context.
 */
public class AsyncLocalImageLoader {
    private final Context mContext;

    /**
     * The context is kept for as long as the loader lives, so an Activity passed here stays
     * referenced that long.
     */
    public AsyncLocalImageLoader(Context context) {
        mContext = context;
    }
}
