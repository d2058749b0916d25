package com.ixvetec.cache;

import android.graphics.Bitmap;

/**
 * Progress of ImageCache.asyncDownloadImage, always on the main thread. The target is handed back
 * untouched.
 */
public interface DownloadImageListener {

    /**
     * No download runs for this URL (cache hit, or no URL); onImageAvailable or onError follows.
     */
    void onDownloadNotNeeded(String imageURL, Object target);

    /**
     * A download starts; onImageAvailable or onError follows.
     */
    void onPreDownload(String imageURL, Object target);

    /**
     * A null imageURL means there was no image at all.
     */
    void onError(String imageURL, Object target, Exception e);

    void onImageAvailable(String imageURL, Object target,
	    Bitmap downloadedImage);

}
