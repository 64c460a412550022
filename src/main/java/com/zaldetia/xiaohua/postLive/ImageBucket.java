/*
 * Groups image paths under an album name. Equality compares names only, so list.indexOf with a
 * name-only probe finds an existing bucket.
 */
package com.zaldetia.xiaohua.postLive;

import java.util.List;

public class ImageBucket {
    public String bucketName;
    public List<String> imageList;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageBucket) {
            String otherName = ((ImageBucket)o).bucketName;
            return bucketName == null ? otherName == null : bucketName.equals(otherName);
        }
        return false;
    }

}
