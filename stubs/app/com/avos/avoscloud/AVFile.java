/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.AVFile, which can't be had: save() writes the bytes to the app's cache dir and getUrl() is that file's file:// URL. */
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AVFile {

    private final String mName;
    private final byte[] mData;
    private File mFile;

    public AVFile(String name, byte[] data) {
        mName = name;
        mData = data;
    }

    public void save() throws AVException {
        File file = new File(AVOSCloud.sContext.getCacheDir(), AVObject.newId() + "_" + mName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mData);
        } catch (IOException e) {
            throw new AVException(e.getMessage());
        }
        mFile = file;
    }

    public String getUrl() {
        return mFile == null ? null : Uri.fromFile(mFile).toString();
    }
}
