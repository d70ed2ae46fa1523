package com.talriro.rcommunication.HTTP;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and the image loader that the screens share.
 */
public class MyVolley {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	/** Sets up the queue once; MainActivity calls it before any screen asks for images. */
	public static void init(Context context) {
		// Later calls change nothing, and getImageLoader returns null until the first call.
		if (mRequestQueue == null) {
			// The application context, so the queue holds no activity.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
			// sizeOf is not overridden, so the LruCache counts entries: at most 32 bitmaps,
			// whatever their size.
			mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(32));
		}
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		BitmapCache(int maxBitmaps) {
			super(maxBitmaps);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
