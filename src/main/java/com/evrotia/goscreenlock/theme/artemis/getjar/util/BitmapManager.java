package com.evrotia.goscreenlock.theme.artemis.getjar.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;

public final class BitmapManager {
	// the singleton instance
	private static BitmapManager instance = null;
	private Resources resources;

	// the bitmaps itself
	private HashMap<String, SoftReference<Bitmap>> bitmapCache;
	// cache keys by bitmap
	private HashMap<String, String> keysByBitmap;
	// a canvas to draw on
	private static Canvas canvas = null;
	// Max Dimensions of drawing
	protected int maxWidth = 0;
	protected int maxHeight = 0;

	/**
	 * get an instance of the bitmap manger
	 * 
	 * @param context
	 *            the context
	 * @return a instance of bitmap manager
	 */
	public static synchronized BitmapManager getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapManager(context);
		}
		return instance;
	}

	/**
	 * release bitmap manager
	 */
	private static synchronized void release() {
		instance = null;
	}

	private BitmapManager(Context context) {
		bitmapCache = new HashMap<>(50);
		keysByBitmap = new HashMap<>(50);
		resources = context.getResources();
	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param resources
	 *            资源
	 * @param resId
	 *            图片id
	 * @param ratio
	 *            比例
	 * @return 新的bitmap
	 */
	public final Bitmap getScaledBitmap(Resources resources, int resId, float ratio) {
        return decodeScaledBitmapByFactors(resources, resId, ratio, ratio);
	}

	public final Bitmap getScaledBitmapByFactors(Resources resources, int resId, float widthRatio, float heightRatio) {
        return decodeScaledBitmapByFactors(resources, resId, widthRatio, heightRatio);
	}
	
	private Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		Bitmap bm = null;
		if (res == null) {
			return bm;
		}
		
		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			final Options options = new Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeResource(res, resId, options);
	
		    // Calculate inSampleSize
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	
		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    bm = BitmapFactory.decodeResource(res, resId, options);
		    
		    if (bm != null) {
			    // Add to cache
				put(String.valueOf(resId), bm);
		    }
		} catch (OutOfMemoryError e) {
			Log.e("BitmapManager", "OutOfMemoryError, resId:" + resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
		
	}

	/**
	 * 将图片缩放到指定尺寸
	 * 
	 * @param resources
	 *            资源
	 * @param resId
	 *            图片id
	 * @param newWidth
	 *            新宽度
	 * @param newHeight
	 *            新高度
	 * @return 新的bitmap
	 */
	private Bitmap decodeScaledBitmap(Resources resources, int resId, int newWidth, int newHeight) {
		Bitmap newBM = null;
		Bitmap origin = null;

		if (resources == null) {
			return newBM;
		}
		
		origin = decodeSampledBitmap(resources, resId, maxWidth, maxHeight);

		if (origin == null) {
			return null;
		}

		try {
			newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 回收原图，并移出缓存
		if (origin != newBM) {
			recycle(origin);
			bitmapCache.remove(String.valueOf(resId));
		}

		return newBM;
	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param resources
	 *            资源
	 * @param resId
	 *            图片id
	 * @param widthRatio
	 *            横向比例
	 * @param heightRatio
	 *            纵向比例
	 * @return 新的bitmap
	 */
	private Bitmap decodeScaledBitmapByFactors(Resources resources, int resId, float widthRatio, float heightRatio) {

		Bitmap newBM = null;
		
		// First decode with inJustDecodeBounds=true to check dimensions
		final Options options = new Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(resources, resId, options);

		newBM = decodeScaledBitmap(resources, resId, (int) (options.outWidth * widthRatio),
				(int) (options.outHeight * heightRatio));
		
		return newBM;
	}

	/**
	 * 获取缓存的bitmap，没有的话返回null
	 * 
	 * @param resId
	 *            图片id
	 * @return Bitmap bitmap
	 */
	public final Bitmap getCachedBitmap(int resId) {
		Bitmap bitmap = null;
		String key = String.valueOf(resId);

		if (key != null) {
			SoftReference<Bitmap> softRef = bitmapCache.get(key);
			if (softRef != null && ((bitmap = softRef.get()) != null)) {
				return bitmap;
			}
		}

		return null;
	}
	
	/**
	 * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding
	 * bitmaps using the decode* methods from {@link BitmapFactory}. The size is the rounded
	 * ratio of the raw size to the requested size, increased further while the decoded bitmap
	 * would have more than twice the requested pixels.
	 *
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
	
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
	
		if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {

			// Calculate the ratios of raw height and width to the requested height and width.
			inSampleSize = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value.
			inSampleSize = inSampleSize < widthRatio ? inSampleSize : widthRatio;
			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).
			
			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		
		return inSampleSize;
	}

	/**
	 * put a bitmap into cache
	 * 
	 * @param key
	 *            key（图片id）
	 * @param bitmap
	 *            bitmap
	 */
	public final void put(String key, Bitmap bitmap) {
		if (bitmapCache != null) {
			bitmapCache.put(key, new SoftReference<>(bitmap));
		}
		if (keysByBitmap != null) {
			keysByBitmap.put(bitmap.toString(), key);
		}
	}

	/**
	 * 清空缓存
	 */
	public final void clear() {
		release();
		if (bitmapCache != null) {
			Collection<SoftReference<Bitmap>> vals = bitmapCache.values();
			for (SoftReference<Bitmap> each : vals) {
				if (each != null) {
					Bitmap bm = each.get();
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
			bitmapCache.clear();
		}
		if (keysByBitmap != null) {
			keysByBitmap.clear();
		}

	};

	/**
	 * release a bitmap.
	 * 
	 * @param bitmap
	 *            the bitmap to release
	 */
	public static void recycle(Bitmap bitmap) {

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
