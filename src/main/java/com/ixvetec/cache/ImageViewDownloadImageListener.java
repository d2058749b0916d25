/*
 * Shows an image download's progress in an ImageView, putting a placeholder, error or result image
 * on the view as the download moves through its stages. onPreDownload and onDownloadNotNeeded tag
 * the view with the URL it currently expects. The later result and error callbacks apply their
 * image only while that tag still matches, so a view reused for another URL keeps its newer
 * content. Any AnimationDrawable placeholder is started when the download begins and stopped
 * before it is replaced.
 */
package com.ixvetec.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixvetec.build_1179.R;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ZoomableImageView;

public class ImageViewDownloadImageListener implements DownloadImageListener {

    /**
     * Unused within this class.
     */
    private static final String TAG = ImageViewDownloadImageListener.class
            .getSimpleName();

    private Drawable defaultDrawable;
    private Drawable errorDrawable;
    private Drawable downloadingDrawable;

    /**
     * With this constructor all three drawables stay null until a setter is called.
     */
    public ImageViewDownloadImageListener() {
	super();
    }

    /**
     * One drawable serves as the default, the downloading placeholder and the error image.
     */
    public ImageViewDownloadImageListener(Drawable defaultDrawable) {
	super();
	this.defaultDrawable = defaultDrawable;
	this.downloadingDrawable = defaultDrawable;
	this.errorDrawable = defaultDrawable;
    }

    /**
     * Each call to decodeDrawable resolves the resource again, so the three fields get separate
     * Drawable instances.
     */
    public ImageViewDownloadImageListener(int defaultDrawableResource) {
	super();
	defaultDrawable = decodeDrawable(defaultDrawableResource);
	downloadingDrawable = decodeDrawable(defaultDrawableResource);
	errorDrawable = decodeDrawable(defaultDrawableResource);
    }

    public ImageViewDownloadImageListener(Drawable defaultDrawable,
	    Drawable downloadingDrawable, Drawable errorDrawable) {
	super();
	this.defaultDrawable = defaultDrawable;
	this.downloadingDrawable = downloadingDrawable;
	this.errorDrawable = errorDrawable;
    }

    /**
     * The error image falls back to the default resource.
     */
    public ImageViewDownloadImageListener(int defaultDrawableResource,
	    int downloadingResouce) {
	this(decodeDrawable(defaultDrawableResource),
		decodeDrawable(downloadingResouce),
		decodeDrawable(defaultDrawableResource));
    }

    public ImageViewDownloadImageListener(int defaultDrawableResource,
	    int downloadingResouce, int errorResource) {
	this(decodeDrawable(defaultDrawableResource),
		decodeDrawable(downloadingResouce),
		decodeDrawable(errorResource));
    }

    public Drawable getdefaultDrawable() {
	return defaultDrawable;
    }

    public void setdefaultDrawable(Drawable defaultDrawable) {
	this.defaultDrawable = defaultDrawable;
    }

    public void setdefaultDrawable(int defaultDrawableResource) {
	this.defaultDrawable = decodeDrawable(defaultDrawableResource);
    }

    public Drawable getErrorDrawable() {
	return errorDrawable;
    }

    public void setErrorDrawable(Drawable errorDrawable) {
	this.errorDrawable = errorDrawable;
    }

    public void setErrorDrawable(int errorDrawableResource) {
	this.errorDrawable = decodeDrawable(errorDrawableResource);

    }

    public Drawable getDownloadingDrawable() {
	return downloadingDrawable;
    }

    public void setDownloadingDrawable(Drawable downloadingDrawable) {
	this.downloadingDrawable = downloadingDrawable;
    }

    public void setDownloadingDrawable(int downloadingDrawableResource) {
	this.downloadingDrawable = decodeDrawable(downloadingDrawableResource);
    }

    @Override
    public void onDownloadNotNeeded(String imageURL, Object target) {
	// Only records the expected URL; the image already on the view is left as is.
	if (target instanceof ImageView) {
	    ((ImageView) target).setTag(R.id.image_view_download_image,
		    imageURL);
	}

    }

    @Override
    public void onPreDownload(String imageURL, Object target) {
	if (target instanceof ImageView) {
	    ImageView targetImageView = ((ImageView) target);
	    // The tag must be set before the placeholder so that later callbacks for this URL pass the
	    // tag check.
	    targetImageView.setTag(R.id.image_view_download_image, imageURL);
	    targetImageView.setImageDrawable(downloadingDrawable);
	    if (targetImageView.getDrawable() instanceof AnimationDrawable) {
		((AnimationDrawable) targetImageView.getDrawable()).start();
	    }
	}

    }

    @Override
    public void onError(String imageURL, Object target, Exception e) {
	if (target instanceof ImageView) {
	    ImageView targetImageView = ((ImageView) target);
	    if (targetImageView.getDrawable() instanceof AnimationDrawable) {
		((AnimationDrawable) targetImageView.getDrawable()).stop();
	    }
	    // A null URL shows the default image rather than the error image, and is applied only if
	    // the view's tag is also null.
	    if (imageURL == null) {
		safeSetImageDrawable(imageURL, targetImageView, defaultDrawable);
	    } else {
		safeSetImageDrawable(imageURL, targetImageView, errorDrawable);
	    }
	}

    }

    @Override
    public void onImageAvailable(String imageURL, Object target,
	    Bitmap downloadedImage) {
	if (target instanceof ImageView) {
	    ImageView targetImageView = ((ImageView) target);
	    if (targetImageView.getDrawable() instanceof AnimationDrawable) {
		((AnimationDrawable) targetImageView.getDrawable()).stop();
	    }
	    safeSetImageBitmap(imageURL, targetImageView, downloadedImage);
	} else if (target instanceof ZoomableImageView) {
	    ZoomableImageView targetImageView = ((ZoomableImageView) target);
	    
	    targetImageView.setImageBitmap(downloadedImage);
	}

    }

    /**
     * Needs ServicesManager's global context to be available when called, which includes calls
     * from the int-based constructors and setters.
     */
    private static Drawable decodeDrawable(int imageRes) {
	Context ctx = ServicesManager.getGlobalContext();
	return ctx.getResources().getDrawable(imageRes);
    }

    protected void safeSetImageBitmap(String imageURL, ImageView target,
	    Bitmap downloadedImage) {
	// For example, a view tagged with URL A and then reused for URL B ignores A's late result,
	// because the tag now holds B.
	Object tag = target.getTag(R.id.image_view_download_image);
	// we only apply the image if the
	// tag in the actual state of the imageView is
	// equal to the imageURL we just downloaded
	if (imageURL == tag
		|| (tag instanceof String && ((String) tag).equals(imageURL))) {
	    target.setImageBitmap(downloadedImage);
	}
    }

    private void safeSetImageDrawable(String imageURL, ImageView target,
	    Drawable drawable) {
	Object tag = target.getTag(R.id.image_view_download_image);
	// we only apply the image if the
	// tag in the actual state of the imageView is
	// equal to the imageURL we just downloaded
	if (imageURL == tag
		|| (tag instanceof String && ((String) tag).equals(imageURL))) {
	    target.setImageDrawable(drawable);
	}
    }

}
