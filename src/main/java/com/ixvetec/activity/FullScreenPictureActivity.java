/*
 * Shows one picture, given by URL in an intent extra, in a zoomable view opened with the dialog
 * window animation. If the extra is null or empty, the activity finishes at once. Otherwise it
 * shows the progress bar and asks the shared image cache to download the picture into the view;
 * the listener hides the bar when the image arrives.
 */
package com.ixvetec.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ZoomableImageView;

public class FullScreenPictureActivity extends BaseActivity {

    private static final String TAG = FullScreenPictureActivity.class.getName();
    /**
     * The key is built from the class name, so callers must use this constant rather than a
     * literal.
     */
    public static final String INTENT_EXTRA_PICTURE_URL = TAG + "INTENT_EXTRA_PICTURE_ID";

    private ZoomableImageView image;

    private String pictureURL;

    protected DownloadImageListener downloadImageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);

        setContentView(R.layout.fullscreen_picture);

        // get picture URL
        pictureURL = getIntent().getStringExtra(INTENT_EXTRA_PICTURE_URL);
        if (StringUtils.isEmpty(pictureURL)) {
            finish();
        } else {
            image = (ZoomableImageView) findViewById(R.id.picture);
            // Keeps the base listener's behaviour, then hides the progress bar that was started
            // just before the download.
            downloadImageListener = new ImageViewDownloadImageListener() {
                @Override
                public void onImageAvailable(String imageURL, Object target, Bitmap image) {
                    super.onImageAvailable(imageURL, target, image);
                    hideInderterminateProgressBar();
                }
            };
            showInderterminateProgressBar();
            // The zoomable view is passed as the target object, and the listener gets it back with
            // the bitmap.
            ServicesManager.getImageCache().asyncDownloadImage(pictureURL, downloadImageListener, image);
        }

    }

}
