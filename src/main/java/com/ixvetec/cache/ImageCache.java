/*
 * Fetches images over HTTP on a shared pool of three daemon threads. Decoded bitmaps are kept in a
 * per-instance LruCache whose size is counted in kilobytes. asyncDownloadImage checks the URL,
 * then the cache, and only then queues a download. A downloaded bitmap goes into the cache before
 * the listener hears of it, so a later call for the same URL is a cache hit. runOnMainThread calls
 * straight through when already on the main thread and posts otherwise.
 */
package com.ixvetec.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads images and keeps them in a memory cache (an eighth of the heap). The listener hears
 * everything on the main thread: onDownloadNotNeeded then onImageAvailable for a cached image;
 * onPreDownload, then onImageAvailable or onError, for a download; onDownloadNotNeeded then
 * onError for a null or empty URL.
 */
public class ImageCache {

    private static final String TAG = ImageCache.class.getSimpleName();

    private static final int CONN_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Three download threads, shared by every ImageCache; idle ones end after 30 s.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
	    3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
	    new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
		    Thread thread = new Thread(r, "ImageCache");
		    thread.setDaemon(true);
		    return thread;
		}
	    });

    static {
	// With core threads allowed to time out, all three threads end after 30 s idle, so an idle app
	// keeps none alive.
	EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final LruCache<String, Bitmap> memoryCache;

    public ImageCache() {
	// Budget in KB: a 64 MB max heap gives 65536 KB / 8 = 8192 KB.
	int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
	memoryCache = new LruCache<String, Bitmap>(maxKb) {
	    @Override
	    protected int sizeOf(String key, Bitmap bitmap) {
		// Each bitmap is charged its size in KB, at least 1: a 100x100 ARGB_8888 image of 40000
		// bytes counts 39.
		return Math.max(1, bitmap.getByteCount() / 1024);
	    }
	};
    }

    /**
     * @param listener may be null (the image is only cached).
     * @param target handed back to the listener.
     */
    public void asyncDownloadImage(final String imageURL,
	    final DownloadImageListener listener, final Object target) {
	if (imageURL == null || imageURL.length() == 0) {
	    // The URL check must come before the cache lookup, because LruCache.get throws on a null
	    // key.
	    runOnMainThread(new Runnable() {
		@Override
		public void run() {
		    if (listener != null) {
			listener.onDownloadNotNeeded(imageURL, target);
			listener.onError(imageURL, target,
				new IOException("No image URL"));
		    }
		}
	    });
	    return;
	}

	final Bitmap cached = memoryCache.get(imageURL);
	if (cached != null) {
	    runOnMainThread(new Runnable() {
		@Override
		public void run() {
		    if (listener != null) {
			listener.onDownloadNotNeeded(imageURL, target);
			listener.onImageAvailable(imageURL, target, cached);
		    }
		}
	    });
	    return;
	}

	// Whether it runs inline or is posted, onPreDownload is queued on the main thread before the
	// download's result post, so it always arrives first.
	runOnMainThread(new Runnable() {
	    @Override
	    public void run() {
		if (listener != null) {
		    listener.onPreDownload(imageURL, target);
		}
	    }
	});
	EXECUTOR.execute(new Runnable() {
	    @Override
	    public void run() {
		Bitmap bitmap = null;
		Exception error = null;
		try {
		    bitmap = download(imageURL);
		    // download either returns a decoded bitmap or throws, so a null value never reaches
		    // the cache.
		    memoryCache.put(imageURL, bitmap);
		} catch (Exception e) {
		    Log.w(TAG, "Image " + imageURL + " failed: " + e);
		    error = e;
		}
		final Bitmap result = bitmap;
		final Exception failure = error;
		// This runs on a pool thread, so the result is posted to the main looper for the listener.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() {
			if (listener == null) {
			    return;
			}
			if (result != null) {
			    listener.onImageAvailable(imageURL, target, result);
			} else {
			    listener.onError(imageURL, target, failure);
			}
		    }
		});
	    }
	});
    }

    private static Bitmap download(String imageURL) throws IOException {
	HttpURLConnection connection = (HttpURLConnection) new URL(imageURL)
		.openConnection();
	connection.setConnectTimeout(CONN_TIMEOUT);
	connection.setReadTimeout(READ_TIMEOUT);
	try {
	    int responseCode = connection.getResponseCode();
	    // Any final status other than 200 fails with an IOException that names the code, and the
	    // listener gets onError.
	    if (responseCode != HttpURLConnection.HTTP_OK) {
		throw new IOException("HTTP " + responseCode);
	    }
	    InputStream in = connection.getInputStream();
	    try {
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		if (bitmap == null) {
		    throw new IOException("Not an image");
		}
		return bitmap;
	    } finally {
		// The nested finally blocks close the stream before disconnecting, even when decoding
		// throws.
		in.close();
	    }
	} finally {
	    connection.disconnect();
	}
    }

    private static void runOnMainThread(Runnable runnable) {
	if (Looper.myLooper() == Looper.getMainLooper()) {
	    runnable.run();
	} else {
	    new Handler(Looper.getMainLooper()).post(runnable);
	}
    }

}
