/*
 * Static helpers that read, write, copy, rename and delete files. Most of them work under a temp
 * directory on external storage whose name comes from LLConfig.getTempDirName(). Most path methods
 * build "<external root>/<temp dir>/<path>/<filename>" and first call checkTempDir, which needs
 * mounted storage and creates the directory when it is missing. Typed cache files (voice, emotion,
 * bubble) go to a per-type subfolder when storage is mounted. Otherwise they go to the app's
 * internal cache as prefix-plus-key files, which getTempFilePath and getStoreFile find again.
 * Failures are logged and come back as null, false, -1 or 0 instead of exceptions, and the nested
 * DataDir class does similar work in the app's private file directory.
 */
package com.zaldetia.lib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.config.LLConfig;
import com.zaldetia.lib.image.LLImage;
import com.zaldetia.xiaohua.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
	/**
	 * The same literal is the fixed folder used by CreateFileIfNotFound and CheckTempDir; the
	 * other path methods read the folder name from LLConfig.getTempDirName() instead.
	 */
	public static final String TMPDIRNAME = "xiaohua";

    public static boolean checkSD() {
        // Only MEDIA_MOUNTED counts as usable, so a read-only mount or any other state returns
        // false, and every method gated on checkSD treats such storage as absent.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String getSdErrorString() {
        String ret = "";
        // A mounted card, or any state not listed, falls through to the generic error_sd_error
        // text, so the result only carries meaning after checkSD has returned false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_REMOVED)) {
            ret = BaseApplication.getApp().getString(R.string.error_no_sdcard);
        } else if (status.equals(Environment.MEDIA_UNMOUNTED) || status.equals(Environment.MEDIA_UNMOUNTABLE)) {
            ret = BaseApplication.getApp().getString(R.string.error_sd_unmount);
        } else if (status.equals(Environment.MEDIA_SHARED)) {
            ret = BaseApplication.getApp().getString(R.string.error_sd_shared);
        } else {
            ret = BaseApplication.getApp().getString(R.string.error_sd_error);
        }
        return ret;
    }

    /**
     * Type codes for getPrefixByType, which maps each one to a name below. With mounted storage
     * that name is the subfolder under the temp directory; in the internal cache it is the
     * file-name prefix.
     */
    public static final int FILE_TYPE_VOICE = 1;
    public static final int FILE_TYPE_EMOTION_PACKAGE = 2;
    public static final int FILE_TYPE_BUBBLE = 3;

    private static final String FILE_CACHE_VOICE = "voice";
    private static final String FILE_CACHE_EMOTION_PACKAGE = "emotion";
    private static final String FILE_CACHE_BUBBLE = "bubble";

    /**
     * Captured once at class load; temp paths are built by joining it with "/",
     * LLConfig.getTempDirName() and "/".
     */
    public static final File EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory();
    /**
     * Read at class load, so BaseApplication.getApp() must already return the application when
     * FileHelper is first used; getTempFilePath and saveTempFile store files here.
     */
    private static final  File CACHE_DIR = BaseApplication.getApp().getCacheDir();
    public static boolean checkTempDir(String path) {
        // Returns true only when storage is mounted and the directory exists or was created;
        // mkdirs also builds missing parents, and a failure or exception leaves the result false.
        boolean re = false;
        if (checkSD()) {
            File tf = new File(path);
            if (!tf.exists()) {
                try {
                    re = tf.mkdirs();
                } catch (Exception e) {
                }
            } else {
                re = true;
            }
        }
        return re;
    }

    public static boolean checkTempDir() {
        // Ensures only the temp root itself, not any subfolder below it.
        return checkTempDir(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/");
    }


    public static boolean checkFile(String file) {
        boolean re = false;
        if (checkSD()) {
            try {
                // The name is relative to the temp root, so a value like "voice/a1" checks the
                // voice subfolder; getStoreFile relies on this.
                File tf = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + file);
                if (tf.exists()) {
                    re = true;
                }
            } catch (Exception ex) {
                LLLog.e(ex.getMessage());
            }

        }
        return re;
    }

    public static long checkImageFileSize(String path, String file) {
        long size = -1;
        File tf = null;
        if (checkSD()) {
            try {
                tf = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/" + file);
                if (tf.exists()) {
                    // The returned number is the configured LLConfig.getBigImageSize(), not the
                    // file's length; existence only chooses between that value and -1, while
                    // checkFileSize returns the real length.
                    size = LLConfig.getBigImageSize();
                }
            } catch (Exception ex) {
                LLLog.e(ex.getMessage());
            }
        }
        return size;
    }

    public static String getFileDireciory(String filename) {
        // Does no storage check and creates no directory; it only joins the temp root and the
        // name.
        if (filename == null) {
            return null;
        }
        return EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + filename;
    }

    public static File getFile(String filename) {
        File file = null;
        // checkTempDir creates the temp root when missing, so even this lookup can create that
        // directory.
        if (!checkTempDir()) {
            return file;
        }
        file = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + filename);
        try {
            // Null covers three cases: storage not usable, file absent, or a SecurityException
            // while checking.
            if (!file.exists()) {
                file = null;
            }
        } catch (SecurityException ex) {
            LLLog.e(ex.getMessage());
            file = null;
        }
        return file;
    }

    public static File fileObject(String filename) {
        File file = null;
        if (!checkTempDir()) {
            return file;
        }
        // Existence is not checked, so the File may name a path that does not exist yet; null only
        // when the temp root is unusable.
        file = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + filename);
        return file;
    }

    public static File createFile(String filename) {
        File file = null;
        if (!checkTempDir()) {
            return file;
        }
        file = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + filename);
        try {
            // An existing file is deleted first so the result is always a new empty file; if
            // deleting or creating fails, null is returned rather than the old file.
            if (file.exists()) {
                if (!file.delete()) {
                    file = null;
                    return file;
                }
            }
            if (!file.createNewFile()) {
                file = null;
            }
        } catch (Exception ex) {
            LLLog.e(ex.getMessage());
            file = null;
        }
        return file;
    }

    public static File createFileIfNotFound(String filename) {
        File file = null;
        if (!checkTempDir()) {
            return file;
        }
        file = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + filename);
        try {
            // Existing content is kept; only a missing file is created, and a failed createNewFile
            // gives null.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    file = null;
                }
            }
        } catch (Exception ex) {
            LLLog.e(ex.getMessage());
            file = null;
        }
        return file;
    }

    public static FileOutputStream createFileOutputStream(String filename) {
        FileOutputStream fOut = null;
        try {
            File file = createFile(filename);
            if (file != null) {
                // Append mode is set, but createFile has just made an empty file, so writing still
                // starts at offset zero. The caller owns the stream and must close it; null means
                // the file could not be created or opened.
                fOut = new FileOutputStream(file, true);
            }
        } catch (Exception e) {
            LLLog.e(e.getMessage());
        }
        return fOut;
    }

    /**
     * 处理 gif 图片
     * 返回路径
     */
    public static String saveGifFile(String path, String filename, byte[] imageData) {
        String result = null;
        String all_path = null;
        // A null path writes to the temp root; otherwise the subfolder is created with mkdirs,
        // e.g. path "gif" gives <root>/<temp>/gif/.
        if (path != null) {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/";
        } else {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }
        if (checkTempDir(all_path)) {
            // The directory is ensured before this check, so null imageData still creates the
            // folder and then returns null.
            if (imageData == null) {
                return result;
            }
            File file = new File(all_path + filename);
            FileOutputStream fOut = null;
            try {
                if (file.exists()) {
                    if (!file.delete()) {
                        return result;
                    }
                }
                if (!file.createNewFile()) {
                    return result;
                }
                fOut = new FileOutputStream(file);
                // Bytes are written as given, with no decoding or re-encoding, so the frames stay
                // as they were.
                fOut.write(imageData);
                fOut.flush();
                fOut.close();
                // Nulling fOut after close keeps the finally block from closing it again; the path
                // is set only after a complete write.
                fOut = null;
                result = file.getPath();
            } catch (Exception e) {
                LLLog.e(e.getMessage());
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Exception e) {
                        LLLog.e(e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 读取文件头的前 6 个字节
     * 目前总是返回 false
     */
    public static boolean isGif(String path, String filename) {
        String all_path = null;
        if (path != null) {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/";
        } else {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }
        boolean re = false;
        File file = new File(all_path + filename);
        FileInputStream fStream = null;
        byte[] temp = new byte[7];
        try {
            fStream = new FileInputStream(file);
            // read returns the count actually read, which can be below six for a short file, or -1
            // for an empty one.
            int num = fStream.read(temp, 0, 6);
            if (num == 6) {
                re = false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fStream != null) {
                try {
                    fStream.close();
                    fStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return re;
    }

    /**
     * 存储 bitmap 到指定文件
     * 返回存储的完整路径
     * 存储失败返回 null
     */
    public static String saveFile(String path, String filename, Bitmap bm, int quality) {
        String re = null;
        String all_path = null;
        // A null bitmap returns before any directory is created.
        if (bm == null) {
            return re;
        }
        if (path != null) {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/";
        } else {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }
        if (checkTempDir(all_path)) {
            if (bm == null) {
                return re;
            }
            File file = new File(all_path + filename);
            FileOutputStream fOut = null;
            try {
                if (file.exists()) {
                    if (!file.delete()) {
                        return re;
                    }
                }
                if (!file.createNewFile()) {
                    return re;
                }
                fOut = new FileOutputStream(file);
                // The bitmap is encoded as JPEG whatever the file name's extension; quality runs
                // from 0 (smallest) to 100 (best), as Bitmap.compress defines.
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
                fOut.flush();
                fOut.close();
                fOut = null;
                // For path "photos" and filename "a.jpg" this returns <root>/<temp>/photos/a.jpg.
                re = file.getPath();
            } catch (Exception ex) {
                LLLog.e(ex.getMessage());
            }
        }
        return re;
    }
    
    public static String saveFileToSDOrMemory(String filename, Bitmap bm, int quality) {
        String re = null;
        File file = null;
        if (bm == null) {
            return re;
        }
        File dir = null;
        // Without mounted storage the file goes under Environment.getDataDirectory() instead of
        // the temp root, so the returned path depends on storage state.
        if (checkSD()) {
            dir = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName());
        }
        else{
            dir = Environment.getDataDirectory();
        }
        // A plain file holding the directory's name is deleted so mkdirs can make the directory in
        // its place; mkdirs' result is not checked, so a still-missing directory shows up as an
        // exception from createNewFile, logged below with a null result.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
            }
        }
        if (!dir.exists()){
            dir.mkdirs();
        }
        file = new File(dir, filename);
        FileOutputStream fOut = null;
        try {
            if (file.exists()) {
                if (!file.delete()) {
                    return re;
                }
            }
            if (!file.createNewFile()) {
                return re;
            }
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
            fOut.flush();
            fOut.close();
            fOut = null;
            re = file.getAbsolutePath();
        } catch (Exception ex) {
            LLLog.e(ex.getMessage());
        }
        return re;
    }

    /** 
     * @Title: renameTo
     * @Description: rename file name
     * @param sPath source path, can be null
     * @param sName source name, can not be null
     * @param dPath destination path, can be null
     * @param dName destination name
     * @return absolute path of the destination file, or null on failure
     */
    public static String renameTo(String sPath, String sName, String dPath, String dName) {
        String re = null;
        String sAllPath = null;
        String dAllPath = null;
        // Source and destination folders resolve separately under the temp root, e.g. sPath "tmp"
        // and dPath null move <temp>/tmp/sName to <temp>/dName.
        if(sPath != null) {
        	sAllPath = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + sPath + "/";
        } else {
        	sAllPath = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }
        
        if(dPath != null) {
        	dAllPath = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + dPath + "/";
        } else {
        	dAllPath = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }
        
        // Both folders are created when missing before renaming; File.renameTo reports failure by
        // returning false, which leaves the result null.
        if (checkTempDir(sAllPath) && checkTempDir(dAllPath)) {
        	File sFile = new File(sAllPath + sName);
        	File dFile = new File(dAllPath + dName);
            if(sFile.renameTo(dFile)) {
            	re = dFile.getAbsolutePath();
            }
        }
        return re;
    }

    /**
     * 得到 sdcard 中的图片
     * 内存不足时会返回 null
     */
    public static Bitmap getImage(String path, String filename) {
        Bitmap bm = null;
        String all_path = null;
        if (path != null) {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/";
        } else {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The pixel config comes from LLBitmapHelper.BitmapConfig; decodeFile also returns
            // null for a missing or undecodable file, so null does not only mean out of memory.
            opt.inPreferredConfig = LLBitmapHelper.BitmapConfig;

            bm = BitmapFactory.decodeFile(all_path + filename,opt);
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError a garbage collection is requested and the decode is
            // retried once with default options; a second OutOfMemoryError is swallowed and null
            // returned.
            System.gc();
            try {
                bm = BitmapFactory.decodeFile(all_path + filename);
            } catch (OutOfMemoryError e2) {
            }
        }
        return bm;
    }

    public static LLImage getNineImage(String filename, String url) {
        LLImage llImage = null;
        Bitmap bm = null;
        // Bubble images are read from the bubble subfolder of the temp root, the same folder
        // getFilePath builds for FILE_TYPE_BUBBLE.
        final String all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + getPrefixByType(FILE_TYPE_BUBBLE) + "/";

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(all_path + filename);
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inDither = true;
            // Screen, target and source density all equal the device dpi, so the decoder applies
            // no density scaling and pixels keep their stored size.
            ops.inScreenDensity = BaseApplication.getApp().getResources().getDisplayMetrics().densityDpi;
            ops.inTargetDensity = ops.inScreenDensity;
            ops.inDensity = ops.inScreenDensity;
            Rect padding = new Rect();
            // decodeStream fills padding with the nine-patch padding when the image has one; the
            // Rect goes to LLImage together with the bitmap and url.
            bm = BitmapFactory.decodeStream(fis, padding, ops);
            if (bm != null) {
                llImage = new LLImage(bm, url, padding);
            }
        } catch (OutOfMemoryError e) {
            // Out of memory and a missing file both give null; the stream is closed in finally in
            // every case.
            System.gc();
        } catch (FileNotFoundException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LLLog.d(e.getMessage());
                }
            }
        }

        return llImage;
    }

    /**
     * 存储文件
     * 返回存储的完整路径
     * 存储失败返回 null
     */
    public static String saveFile(String filename, byte[] data) {
        // Delegates with a null path, so the file lands directly in the temp root.
        return saveFile(null, filename, data);
    }
    
    public static String saveFile(String filename, byte[] data, int file_type){
    	// With mounted storage the relative name from getFilePath, e.g. "voice/a1" for
    	// FILE_TYPE_VOICE, is stored under the temp root. The three-argument saveFile creates that
    	// subfolder. Otherwise the data goes to the internal cache through saveTempFile, which
    	// keeps an existing matching file.
    	if(checkSD()){
    		return saveFile(null, getFilePath(filename, file_type ,false), data);
    	}else{
    	 return saveTempFile(file_type, filename, data);
    	}
    }

    /**
     * 存储文件到指定目录
     * 返回存储的完整路径
     * 存储失败返回 null
     */
    public static String saveFile(String path, String filename, byte[] data) {
        String re = null;
        String all_path = null;
        if (path != null) {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/";
        } else {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }
        if (checkTempDir(all_path)) {
            // The base folder already exists at this point, so null data or name returns null
            // after creating it.
            if (data == null || filename == null) {
                return re;
            }
            File file = new File(all_path + filename);
            // filename may contain separators, so its own parent, such as <temp>/voice for
            // "voice/a1", is created here beyond what checkTempDir made.
            String s_parent = file.getParent();
            if (!LLStringHelper.isNull(s_parent)) {
                File parent = new File(s_parent);
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            FileOutputStream fOut = null;
            try {
                if (file.exists()) {
                    if (!file.delete()) {
                        return re;
                    }
                }
                if (!file.createNewFile()) {
                    return re;
                }
                fOut = new FileOutputStream(file);
                // Writes the whole array; an empty array yields an empty file and still returns
                // its path.
                fOut.write(data, 0, data.length);
                fOut.flush();
                fOut.close();
                fOut = null;
                re = file.getPath();
            } catch (IOException e) {
                LLLog.e(e.getMessage());
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Throwable ex) {
                        LLLog.e(ex.getMessage());
                    }
                }
            }
        }
        return re;
    }

    /**
     * 存储文件到指定目录
     * 通过流存储文件
     * 返回存储的完整路径
     * 存储失败返回 null
     */
    public static String saveFile(String path, String filename, InputStream is) {
        String re = null;
        String all_path = null;
        if (path != null) {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/";
        } else {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }
        if (checkTempDir(all_path)) {
            // The input stream is only read here and never closed; the caller keeps ownership of
            // it.
            if (is == null || filename == null) {
                return re;
            }
            File file = new File(all_path + filename);
            String s_parent = file.getParent();
            if (!LLStringHelper.isNull(s_parent)) {
                File parent = new File(s_parent);
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            FileOutputStream fOut = null;
            try {
                if (file.exists()) {
                    if (!file.delete()) {
                        return re;
                    }
                }
                if (!file.createNewFile()) {
                    return re;
                }
                fOut = new FileOutputStream(file);
                int num = 0;
                byte[] temp = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1; an IOException is logged and
                // null returned, and fOut is still handed to LLCloseHelper in finally.
                while (-1 != (num = is.read(temp))) {
                    fOut.write(temp, 0, num);
                }
                fOut.flush();
                re = file.getPath();
            } catch (IOException e) {
                LLLog.e(e.getMessage());
                return re;
            } finally {
                LLCloseHelper.close(fOut);
            }
        }
        return re;
    }

    public static byte[] getFileData(String path, String filename) {
        byte[] re = null;
        String all_path = null;
        // Only the temp root is checked or created; a missing subfolder just means the file is
        // absent and null comes back.
        if (checkTempDir() == false) {
            return re;
        }
        if (filename == null) {
            return re;
        }
        if (path != null) {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/";
        } else {
            all_path = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
        }

        File file = new File(all_path + filename);
        try {
            if (!file.exists()) {
                return re;
            }
            FileInputStream fStream = new FileInputStream(file);
            ByteArrayOutputStream outputstream = new ByteArrayOutputStream(1024);
            int num = 0;
            byte[] temp = new byte[1024];
            // The whole file is buffered in memory and returned as one array; an existing empty
            // file gives a zero-length array, not null.
            while (-1 != (num = fStream.read(temp, 0, temp.length))) {
                outputstream.write(temp, 0, num);
            }
            if (fStream != null) {
                fStream.close();
                fStream = null;
            }
            re = outputstream.toByteArray();
        } catch (IOException ex) {
            LLLog.e(ex.getMessage());
        }
        return re;
    }

    private static String getPrefixPath(String path, boolean isAutoPrefix) {
        // With isAutoPrefix false the temp prefix is always added. With true, a path already
        // starting with the external root is used as is, e.g. <root>/DCIM/a.jpg stays unchanged
        // while "a.jpg" becomes <root>/<temp>/a.jpg.
        String reslut = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path;
        if (isAutoPrefix && (path.startsWith(EXTERNAL_STORAGE_DIRECTORY.toString()))) {
            reslut = path;
        }

        return reslut;
    }

    /**
     * 拷贝文件
     */
    public static boolean copyFile(String srcPath, String dstPath, boolean isAutoPrefix) {
        InputStream fosfrom = null;
        OutputStream fosto = null;
        boolean result = false;
        // Both paths use the same isAutoPrefix flag, so a caller cannot mix one raw path with one
        // prefixed path.
        String fromPath = getPrefixPath(srcPath, isAutoPrefix);
        String toPath = getPrefixPath(dstPath, isAutoPrefix);
        try {
            File srcFile = new File(fromPath);
            File dstFile = new File(toPath);
            // A missing source returns false without touching the destination; an existing
            // destination is truncated and overwritten by FileOutputStream.
            if (srcFile.exists()) {
                fosfrom = new FileInputStream(srcFile);
                fosto = new FileOutputStream(dstFile);
                byte[] bt = new byte[1024];
                int c = 0;
                // For a non-empty buffer, read returns at least one byte or -1, so the loop copies
                // the whole file.
                while ((c = fosfrom.read(bt)) > 0) {
                    fosto.write(bt, 0, c);
                }
                fosfrom.close();
                fosfrom = null;
                fosto.close();
                fosto = null;
                // result becomes true only after both streams closed; any Throwable is logged and
                // false returned, with finally closing whatever is still open.
                result = true;
            }
            return result;
        } catch (Throwable e) {
            LLLog.e(e.toString());
            return result;
        } finally {
            if (fosfrom != null) {
                try {
                    fosfrom.close();
                } catch (Throwable e) {
                    LLLog.e(e.toString());
                }
            }
            if (fosto != null) {
                try {
                    fosto.close();
                } catch (Throwable e) {
                    LLLog.e(e.toString());
                }
            }
        }
    }

    public static boolean copyAssetsFileToDataDir(AssetManager am, String filenameInAsset, String outPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean isSuccess = false;
        try {
            // The output is outPath/filenameInAsset, so outPath must already exist. It is opened
            // and truncated before the asset, so when am.open fails the output file already
            // exists, empty, and false is returned.
            outputStream = new FileOutputStream(outPath + "/" + filenameInAsset);
            inputStream = am.open(filenameInAsset);
            byte[] buffer = new byte[1024];
            int length = 0;
            length = inputStream.read(buffer);
            // The loop ends when read returns a value below 1, i.e. -1 at end of data.
            while (length > 0) {
                outputStream.write(buffer, 0, length);
                length = inputStream.read(buffer);
            }
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    LLLog.e(e.toString());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                    LLLog.e(e.toString());
                }
            }
        }
        return isSuccess;
    }


    /**
     * 拷贝文件<br/>
     * 注意:该方法会自动给 srcPath 和 dstPath 添加 sdcard 临时目录前缀<br/>
     * 如果需要手动定制路径,可用调用{@link #copyFile(String, String, boolean)},
     * 第三个参数传true
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        return copyFile(srcPath, dstPath, false);
    }


    public static InputStream getStreamFromFile(String filename) {
        InputStream is = null;
        // filename is relative to the temp root; when getFile gives null so does this, and a
        // returned stream must be closed by the caller.
        File file = getFile(filename);
        if (file != null) {
            try {
                is = new FileInputStream(file);
            } catch (Throwable e) {
                LLLog.e(e.getMessage());
            }
        }
        return is;
    }

    public static InputStream getStreamFromTmpFile(String tmpfilename) {
        InputStream is = null;
        File file = null;
        try {
            // Unlike getStreamFromFile(String), tmpfilename is a full path with no temp prefix.
            // Opening happens in finally, so after a SecurityException file is null and so is the
            // result.
            file = new File(tmpfilename);
            if (!file.exists()) {
                file = null;
            }
        } catch (SecurityException ex) {
            LLLog.e(ex.getMessage());
            file = null;
        } finally {
            is = getStreamFromFile(file);
        }
        return is;
    }

    public static InputStream getStreamFromFile(File file) {
        InputStream is = null;
        // Opening failures such as a missing file or a directory are caught and logged, giving
        // null.
        if (file != null) {
            try {
                is = new FileInputStream(file);
            } catch (Throwable e) {
                LLLog.e(e.getMessage());
            }
        }
        return is;
    }

    public static Bitmap getBitmapFromFile(String filename, int maxsize) {
        // No storage or existence check happens here; scaling to maxsize and failure handling are
        // left to LLBitmapHelper.resizeBitmap.
        String filepath = EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + filename;
        return LLBitmapHelper.resizeBitmap(filepath, maxsize);
    }

    public static boolean delFile(String filename) {
        boolean re = false;
        File file = null;

        if (checkTempDir() == false) {
            return re;
        }
        // Returns false for a missing file, an unusable temp root or a failed delete; File.delete
        // removes a directory only when it is empty.
        file = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + filename);
        try {
            if (file.exists()) {
                re = file.delete();
            }
        } catch (Throwable ex) {
            LLLog.e(ex.getMessage());
        }
        return re;
    }

    public static String getCacheDir() {
        // This is the external temp directory with a trailing slash, separate from the internal
        // CACHE_DIR; getFilePath appends the type folder right after it.
        return EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/";
    }

    public static boolean renameTo(String srcPath, String dstPath) {
        // Both paths are used as given, without the temp prefix. The destination's parent folders
        // are created before the source is checked, so they may exist even when false is returned.
        File src = new File(srcPath);
        File dst = new File(dstPath);
        String s_parent = dst.getParent();
        if (!LLStringHelper.isNull(s_parent)) {
            File parent = new File(s_parent);
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
        if (!src.exists()) {
            return false;
        }
        return src.renameTo(dst);
    }

    public static long getAvailableSize() {
        String basePath = "";

        if (checkSD() == true) {
            // Without mounted storage the figure describes the system root partition instead.
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            basePath = Environment.getRootDirectory().getAbsolutePath();
        }

        if (basePath == null) {
            return 0;
        }

        StatFs fs = new StatFs(basePath);

        // Both factors are widened to long before multiplying: 1,000,000 free blocks of 4096 bytes
        // give 4,096,000,000, beyond the int maximum of 2,147,483,647.
        return (long) fs.getAvailableBlocks() * (long) fs.getBlockSize();
    }

    /**
     * 查找目录列表，取其中一个固定名的文件<br/>
     */
    public static String getTempFilePath(int file_type, String key) {
        // Looks up without deleting other files of the same type.
        return getTempFilePath(file_type, key, false);
    }

    /**
     * 查找目录列表，取其中一个固定名的文件<br/>
     * 可以选择将符合同一类型但是不符合指定文件名的文件删除
     *
     * @param file_type
     * @param key
     * @param isClean
     * @return String
     */
    private static String getTempFilePath(int file_type, String key, boolean isClean) {
        // Scans only the top level of CACHE_DIR. A file matches when its name starts with the type
        // prefix and ends with key, the way saveTempFile names files. The first match in listing
        // order wins; with isClean, same-type files seen before the match are deleted, while
        // entries after the break are left.
        String re = null;
        if (CACHE_DIR != null) {
            File[] files = CACHE_DIR.listFiles();
            String prefix = getPrefixByType(file_type);
            for (int i = 0; i < files.length; ++i) {
                if (files[i] != null && files[i].getName().startsWith(prefix)) {
                    if (files[i].getName().endsWith(key)) {
                        re = files[i].getAbsolutePath();
                        break;
                    } else {
                        if (isClean) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
        return re;
    }

    public static String getPrefixByType(int file_type) {
        // An unknown type gives an empty prefix, which getTempFilePath's startsWith test then
        // matches against every file name.
        String re = "";
        switch (file_type) {
            case FILE_TYPE_VOICE:
                re = FILE_CACHE_VOICE;
                break;
            case FILE_TYPE_EMOTION_PACKAGE:
                re = FILE_CACHE_EMOTION_PACKAGE;
                break;
            case FILE_TYPE_BUBBLE:
                re = FILE_CACHE_BUBBLE;
                break;
        }
        return re;
    }

    /**
     * 保存时，会先将目录列表中旧版本的文件删除<br/>
     * 返回存储的完整路径<br/>
     * 存储失败返回 null<br/>
     */
    public static String saveTempFile(int file_type, String key, byte[] data) {
        String re = null;

        // A null key, or null or empty data, returns null before touching the cache.
        if (key == null || data == null || data.length == 0) {
            return re;
        }
        // An existing file for this type and key is reused, and its path is returned without
        // writing the new data. The clean pass also removes same-type files for other keys that it
        // reaches first.
        re = getTempFilePath(file_type, key, true);

        if (re == null) {
            re = null;
            String prefix = getPrefixByType(file_type);
            FileOutputStream fOut = null;
            try {
                // createTempFile names the file prefix, then a generated unique part, then key, in
                // CACHE_DIR, e.g. voice<unique>a1 for FILE_TYPE_VOICE and key "a1", so
                // getTempFilePath can find it by prefix and suffix.
                File file = File.createTempFile(prefix, key, CACHE_DIR);
                if (file == null) {
                    return re;
                }
                fOut = new FileOutputStream(file);
                fOut.write(data, 0, data.length);
                fOut.flush();
                fOut.close();
                fOut = null;
                re = file.getPath();
            } catch (IOException e) {
                LLLog.e(e.getMessage());
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Throwable ex) {
                        LLLog.e(ex.getMessage());
                    }
                }
            }
        }
        return re;
    }

    /**
     * 不做过多的判断直接返回文件路径<br/>
     * @param key
     * @param file_type
     * @return String
     */
    public static String getStoreFile(String key, int file_type) {
        // With mounted storage, existence is checked on the relative path (e.g. voice/a1) through
        // checkFile, and the full path is returned only if the file is there. Otherwise the
        // internal cache is searched without cleaning, and a null key gives null.
        String re = null;
        if (key != null) {
            if (checkSD()) {
                if (checkFile(getFilePath(key, file_type, false))) {
                    re = getFilePath(key, file_type, true);
                }
            } else {
                re = getTempFilePath(file_type, key);
            }
        }
        return re;
    }

    public static String getFilePath(String key, int file_type, boolean fullpath) {
        String path = null;
        // Null when storage is not mounted. fullpath false gives "<prefix>/<key>", a name relative
        // to the temp root; true adds getCacheDir() in front, e.g. key "a1" with FILE_TYPE_BUBBLE
        // gives <root>/<temp>/bubble/a1.
        if (checkSD()) {
            StringBuilder builder = new StringBuilder();
            if (fullpath) {
                builder.append(FileHelper.getCacheDir());
            }
            builder.append(getPrefixByType(file_type)).append(File.separator).append(key);
            path = builder.toString();
        }
        return path;
    }

    /**
     * 获取SD卡剩余空间
     */
    public static long SDAvailableSize() {
        // Returns 0 unless storage is mounted, unlike getAvailableSize, which falls back to the
        // root partition; casting the first factor makes the whole product long.
        String basePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
        if (basePath == null) {
            return 0;
        }
        StatFs fs = new StatFs(basePath);
        return (long) fs.getAvailableBlocks() *  fs.getBlockSize();
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }


    /**
     * 获取文件大小
     */
    public static long getFileSize(File f) {
        long s = 0;
        FileInputStream fis = null;
        try {
            // The size is FileInputStream.available(), an int, and 0 is returned for a missing
            // file or any exception, so 0 does not tell an empty file from an error.
            if (f.exists()) {
                fis = new FileInputStream(f);
                s = fis.available();
            }
        } catch (Exception e) {
            s = 0;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {

            }
        }
        return s;
    }


    /**
     * 删除文件
     */
    public static boolean deleteFile(File f) {
        boolean isSuccess = false;
        try {
            // Returns false when delete fails, for example on a non-empty directory; exceptions,
            // including those from a null argument, are swallowed and give false.
            if (f.delete()) {
                isSuccess = true;
            }
        } catch (Exception e) {

        }
        return isSuccess;
    }

    /**
     * 递归获取目录大小
     */
    public static long getDirectorySize(String path, boolean isIgnoreDirectory) {
        return getDirectorySize(new File(path), isIgnoreDirectory);
    }


    /**
     * 递归获取目录大小
     */
    public static long getDirectorySize(File f, boolean isIgnoreDirectory) {
        long size = 0;
        // listFiles returns null for a non-directory or unreadable path, giving 0. With
        // isIgnoreDirectory true, subdirectories are not entered and their File.length value is
        // added instead. Otherwise files of 10 and 20 bytes plus a subfolder holding 5 bytes sum
        // to 35.
        File[] flist = f.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory() && !isIgnoreDirectory) {
                    size = size + getDirectorySize(flist[i], false);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }


    /**
     * 创建文件夹路径
     */
    public static void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path element, so nothing is made when the parent is
                // missing; failures are ignored.
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    public static long checkFileSize(String path, String file) {
        // Same path rule as checkImageFileSize but returns the real length in bytes, or -1 when
        // storage is not mounted or the file is missing.
        long size = -1;
        File tf = null;
        if (checkSD()) {
            try {
                tf = new File(EXTERNAL_STORAGE_DIRECTORY + "/" + LLConfig.getTempDirName() + "/" + path + "/" + file);
                if (tf.exists()) {
                    size = tf.length();
                }
            } catch (Exception ex) {
                LLLog.e(ex.getMessage());
            }
        }
        return size;
    }

    public static int saveImageFileByUser(String url, byte[] data, Context ctx) {
        int result = 0;
        // Result codes: 0 when saved and handed to the media scanner, -1 for bad arguments, a null
        // name or an exception, -2 when saveFile fails.
        if (data == null || url == null || url.length() == 0 || ctx == null) {
            return -1;
        }
        try {
            String xfilename;
            String ext = ".jpg";
            // WebP data is decoded and re-encoded through LLBitmapHelper.Bitmap2Bytes at quality
            // 100 before being saved under a .jpg name; if decoding fails the original bytes are
            // kept.
            if (LLUtilHelper.isDataWebpFormat(data)) {
                Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (temp != null) {
                    data = LLBitmapHelper.Bitmap2Bytes(temp, 100);
                    temp.recycle();
                }
            }
            // The base name comes from TbMd5.getNameMd5FromUrl, so saving the same url twice runs
            // into the collision loop below.
            String sname = TbMd5.getNameMd5FromUrl(url);
            if (sname == null) {
                return -1;
            }
            xfilename = sname + ext;
            int count = 0;
            // On a name collision, a random number of up to eight digits is appended to the hash,
            // as in "<hash>12345678.jpg". After 10000 colliding attempts the loop stops,
            // and the last candidate name is passed to saveFile, which replaces any file of that
            // name.
            while (true) {
                if (FileHelper.checkFile(xfilename)) {
                    if (count < 10000) {
                        xfilename = sname + Math.round(Math.random() * 99999999D) + ext;
                        count++;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // Saved directly in the temp root; the returned path is what
            // MediaScannerClient.saveImage receives.
            final String filename = FileHelper.saveFile(xfilename, data);
            if (filename != null) {
                MediaScannerClient client = new MediaScannerClient(ctx);
                client.saveImage(filename);
            } else {
                result = -2;
            }
        } catch (Exception ex) {
            LLLog.e(ex.getMessage());
            result = -1;
        }
        return result;
    }

    /**
     * @Title: getImageRealPathFromUri
     * @Description: get system image uri real path
     * @param context
     * @param uri
     * @return handle if null then return null.could empty string or error path depend on query return
     */
    public static String getImageRealPathFromUri(Context context, Uri uri) {
        String ret = null;
        if (uri == null || context == null) {
            return ret;
        }
        // A uri without a scheme is treated like a file uri and its path returned.
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }

        if ("content".equals(scheme)) {
            Cursor cursor = null;
            try {
                // For content uris only the MediaStore.Images.Media.DATA column of the first row
                // is read; no row, a missing column or a query exception gives null, as do other
                // schemes such as http.
                cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index > -1) {
                        ret = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LLCloseHelper.close(cursor);
            }

        }
        return ret;
    }

    public static boolean isLocalImagePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        return imagePath.toLowerCase().startsWith(ContentResolver.SCHEME_CONTENT + ":") || imagePath.toLowerCase().startsWith(ContentResolver.SCHEME_FILE + ":");
    }


    public static File CreateFileIfNotFound(String filename) {
        File file = null;
        // Uses the fixed "xiaohua" folder through CheckTempDir instead of the LLConfig name used
        // by createFileIfNotFound; it likewise keeps an existing file and returns null on failure.
        if (CheckTempDir() == false) {
            return file;
        }
        file = new File(EXTERNAL_STORAGE_DIRECTORY + "/xiaohua/" + filename);
        try {
            if (!file.exists()) {
                if (file.createNewFile() == false) {
                    file = null;
                }
            }
        } catch (Exception ex) {
            LLLog.e("FileHelper", "CreateFile", "error = " + ex.getMessage());
            file = null;
        }
        return file;
    }

    public static boolean CheckTempDir(String path) {
        boolean re = false;
        if (checkSD()) {
            File tf = new File(path);
            if (!tf.exists()) {
                try {
                    // mkdir creates only the last element, so unlike checkTempDir this fails when
                    // a parent folder is missing.
                    re = tf.mkdir();
                } catch (Exception e) {
                }
            } else {
                re = true;
            }
        }
        return re;
    }

    public static boolean CheckTempDir() {
        return CheckTempDir(EXTERNAL_STORAGE_DIRECTORY + "/xiaohua/");
    }

    public static class DataDir {
        /**
         * Resolved once at class load from the application's file stream path; every DataDir path
         * is this directory, "/" and a relative path.
         */
        public static final String PACKAGE_DATA_DIR = BaseApplication.getApp().getFileStreamPath("").getAbsolutePath();
        public static final String PACKAGE_VERSION_CUR_DIR = "/package.cur";
        public static final String PACKAGE_VERSION_LAST_DIR = "/package.last";

        public static boolean checkFile(String relativeFilePath) {
            boolean re = false;
            try {
                // Checks existence only, so a directory at the path also counts.
                File tf = new File(PACKAGE_DATA_DIR + "/" + relativeFilePath);
                if (tf.exists()) {
                    re = true;
                }
            } catch (Exception ex) {
                LLLog.e(ex.getMessage());
            }

            return re;
        }

        public static boolean createFile(String relativeFilePath) {
            boolean re = false;
            try {
                File tf = new File(PACKAGE_DATA_DIR + "/" + relativeFilePath);
                if (!tf.exists()) {
                    // True only when a new file was created here; an existing file gives false, as
                    // does a missing parent folder, whose IOException is logged.
                    re = tf.createNewFile();
                }
            } catch (Exception ex) {
                LLLog.e(ex.getMessage());
            }

            return re;
        }

        public static void deleteFileOrDir(File file) {
            try {
                // Depth first: children go before their directory, because File.delete fails on a
                // non-empty directory. Single delete results are ignored, and an exception stops
                // the walk and is logged.
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        for (int i = 0, len = files.length; i < len; i++) {
                            if (files[i].isFile()) {
                                files[i].delete();
                            } else {
                                deleteFileOrDir(files[i]);
                            }
                        }
                    }
                    file.delete();
                }
            } catch (Exception e) {
                LLLog.e(e.getMessage());
            }
        }

        public static boolean cleanDirectory(String relativeDirPath) {
            boolean re = false;
            try {
                File dir = new File(PACKAGE_DATA_DIR + "/" + relativeDirPath);
                // A plain file at the path returns false and is left alone. Otherwise any existing
                // tree is deleted and the directory recreated, so the result is mkdirs' value:
                // false if the directory still exists or cannot be made.
                if (dir.exists()) {
                    if (!dir.isDirectory()) {
                        return re;
                    } else {
                        deleteFileOrDir(dir);
                    }
                }
                re = dir.mkdirs();
            } catch (Exception e) {
                LLLog.e(e.getMessage());
            }
            return re;
        }

        public static String getLatestFileName(String relativeDirPath) {
            String re = null;
            try {
                File dir = new File(PACKAGE_DATA_DIR + "/" + relativeDirPath);
                if (!dir.exists() || !dir.isDirectory()) {
                    return re;
                }

                // Keeps the entry with the strictly greatest lastModified, so ties go to the first
                // in listing order. An empty directory, or one whose entries all report 0, returns
                // null, and subdirectory names can be returned too.
                File[] files = dir.listFiles();
                long latestModifyTime = 0L;
                for (int i = 0, len = files.length; i < len; i++) {
                    if (latestModifyTime < files[i].lastModified()) {
                        latestModifyTime = files[i].lastModified();
                        re = files[i].getName();
                    }
                }
            } catch (Exception e) {
                LLLog.e(e.getMessage());
            }
            return re;
        }
    }
}
