/*
 * Process-wide singleton that scans the external image MediaStore into albums and holds the shared
 * selection list used by the chooser screens. loadImages queries on a background ThreadPlus, then
 * posts to mHandler, which replaces mBucketList and notifies the registered DataSetObservers. The
 * first album is always the all-images one, followed by one album per distinct bucket display
 * name. getAllImages copies one album's paths by index for the grid.
 */
package com.zaldetia.xiaohua.postLive;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;

import com.zaldetia.lib.util.LLFileHelper;
import com.zaldetia.lib.util.ThreadPlus;
import com.zaldetia.xiaohua.R;

import java.util.ArrayList;
import java.util.List;

public class ImageItemManager {
    /**
     * Read and written only inside the posted runnable in loadImages, so it never changes mid-scan
     * on the worker thread.
     */
    ArrayList<ImageBucket> mBucketList;
    List<String> mSelectedImageList;
    
    private Context mContext;
    
    /**
     * Created lazily by the first getInstance call, and that context's application context is kept
     * for the life of the process.
     */
    private static ImageItemManager sInstance;
    
    private WeakDataSetObservable<DataSetObserver> mObservers;
   
    private final Handler mHandler;
    
    private ImageItemManager(Context context) {
        mBucketList = new ArrayList<ImageBucket>();
        mSelectedImageList = new ArrayList<String>();
        mObservers = new WeakDataSetObservable<DataSetObserver>();
        // Handler() binds to the Looper of the thread running the first getInstance, so that
        // thread must have a Looper, and the scan results are delivered on it.
        mHandler = new Handler();
        
        init(context);
    }
    
    public static ImageItemManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageItemManager(context);
        }
        return sInstance;
    }
    
    private void init(Context context) {
        // The application context is kept so the singleton does not hold on to the activity that
        // created it.
        mContext = context.getApplicationContext();
    }
    
    public void registerObserver(DataSetObserver observer) {
        mObservers.registerObserver(observer);
    }
    
    public void unregisterObserver(DataSetObserver observer) {
        mObservers.unregisterObserver(observer);
    }
    
    public void loadImages() {
        new ThreadPlus(new Runnable() {

            @Override
            public void run() {
                // The scan builds a new list on the worker thread, so the shared list is never
                // touched off the handler thread.
                final ArrayList<ImageBucket> list = buildImagesBucketList(null);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The list is replaced and observers are notified together on the handler
                        // thread, so observers always read complete results.
                        mBucketList.clear();
                        mBucketList.addAll(list);
                        mObservers.notifyChanged();
                    }
                    
                });
            }
            
        }, "LoadImageThread", false).start();
    }
    
    private ArrayList<ImageBucket> buildImagesBucketList(ArrayList<ImageBucket> list) {
        // A null argument starts a new list; a given list is appended to.
        if (list == null) {
            list = new ArrayList<ImageBucket>();
        }

        // 构造相册索引
        String columns[] = new String[] { Media._ID, Media.BUCKET_ID,
                Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE,
                Media.SIZE, Media.BUCKET_DISPLAY_NAME };
        // 得到一个游标
        Cursor cur = mContext.getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI, columns, null, null,
                Media.DATE_TAKEN + " desc");
        // The all-images album is created only when the cursor has rows; with no images the result
        // is empty, and getAllImages(0) returns an empty list.
        if (cur != null && cur.moveToFirst()) {
            ImageBucket allImage = new ImageBucket();
            allImage.bucketName = mContext.getString(R.string.all_image);
            allImage.imageList = new ArrayList<String>();
            list.add(allImage);

            // 获取指定列的索引
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            
            do {
                // 获取图片的路径
                String path = cur.getString(photoPathIndex);
                // Rows whose file no longer exists on disk are skipped and appear in no album.
                if (LLFileHelper.exists(path)) {
                    // 获取该图片的父路径名
                    String bucketName = cur.getString(bucketDisplayNameIndex);
                    
                    ImageBucket bucket = new ImageBucket();
                    bucket.bucketName = bucketName;
                    
                    // The name-only probe finds an existing album by linear search; for example,
                    // rows in albums A, B, A give [all: 3 paths, A: 2, B: 1].
                    int index = list.indexOf(bucket);
                    if (index >= 0) {
                        bucket = list.get(index);
                        bucket.imageList.add(path);
                    } else {
                        list.add(bucket);
                        bucket.imageList = new ArrayList<String>();
                        bucket.imageList.add(path);
                    }
                    allImage.imageList.add(path);
                }
            } while (cur.moveToNext());
        }
        if (cur != null && !cur.isClosed()) {
            // The cursor is closed here when the loop ends normally.
            cur.close();
        }
       
        return list;
    }
    
    public List<String> getAllImages(int albumIndex) {
        List<String> items = new ArrayList<String>();
        // An empty bucket list or an out-of-range index returns an empty list rather than
        // throwing.
        if (mBucketList != null && mBucketList.size() > 0
                && (albumIndex >= 0 && albumIndex < mBucketList.size())) {
            items.addAll(mBucketList.get(albumIndex).imageList);
        }

        return items;
    }
}
