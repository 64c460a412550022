package com.zaldetia.lib.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zaldetia.base.BaseApplication;

/**
 * Shows local image files through Universal Image Loader, set up with its default configuration on
 * first use.
 */
public class ImageLoaderUtil {

    /**
     * Synchronized so two callers arriving first cannot both run init.
     */
    public static synchronized ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context, so the loader does not hold on to any screen.
            loader.init(ImageLoaderConfiguration.createDefault(BaseApplication.getApp()));
        }
        return loader;
    }

    public static void displayImage(String path, ImageView view) {
        getImageLoader().displayImage(toUri(path), view);
    }

    /**
     * Decodes the image at about width x height pixels.
     */
    public static void displayImage(String path, ImageView view, int width, int height) {
        // ImageSize sets the decode target, which keeps large files from being decoded at full
        // size.
        getImageLoader().displayImage(toUri(path), view, new ImageSize(width, height));
    }

    // Callers pass file paths; UIL needs a scheme. A null path shows no image.
    private static String toUri(String path) {
        return path == null || path.contains("://") ? path : "file://" + path;
    }
}
