package com.zaldetia.lib.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Makes saved images show up in the device's gallery. */
public class MediaScannerClient {
    private final Context mContext;

    public MediaScannerClient(Context context) {
        // The application context keeps a held Activity from staying in memory.
        mContext = context.getApplicationContext();
    }

    public void saveImage(String path) {
        // A null mime type lets the scanner work out the type from the file extension.
        MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
    }
}
