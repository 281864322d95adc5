/*
 * Loads bitmaps from local file paths or URLs and stores them in a memory cache and a disk cache,
 * keyed by URL plus optional suffixes. Subclasses configure the loader through a LoaderBuilder.
 * getCachedBitmap checks memory, then disk, then tries to rebuild a processed bitmap from a cached
 * original. getBitmap decodes or downloads the bitmap, caches it, and then applies the processor
 * if one is set. Both the decode path and the download path try at most twice, and trim the memory
 * cache between tries when memory ran out.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

public abstract class CachedBitmapLoader {

	protected final static String TAG = CachedBitmapLoader.class.getSimpleName();

	protected int resourceId;
	protected int sampleSize = 1;
	protected boolean debugEnabled = false;

	protected Context context;

	/**
	 * These caches are static, so all loaders share them, and each constructor reassigns them from
	 * the context's cache instances.
	 */
	protected static BitmapMemoryCache memoryCache;
	protected static DiskBitmapCache diskCache;
	protected Bitmap placeholder;
	protected int cacheMode;

	protected boolean useMemoryCache;
	protected boolean useDiskCache;
	protected BitmapProcessorChain processor = null;
	protected ImageLoadListener listener = null;
	protected ImageViewListener displayer = null;
	protected BitmapLoader fileDecoder = null;

	@SuppressWarnings("unchecked")
	public static abstract class LoaderBuilder {

		protected final Context context;
		protected final int resourceId;

		/**
		 * The constructor copies this value over the loader's own default of 1, so an unset
		 * builder gives a sample size of 0.
		 */
		protected int sampleSize = 0;
		protected boolean useMemoryCache = true;
		protected boolean useDiskCache = true;
		protected boolean debugEnabled = false;
		/**
		 * A cache mode of 2 makes addToCache and getBitmap write to disk even when useDiskCache is
		 * false.
		 */
		protected int cacheMode = 1;

		protected LoaderBuilder(Context context, int resourceId) {
			this.context = context;
			if (this.context == null)
				throw new NullPointerException("Context must not be null");
			this.resourceId = resourceId;
		}

		protected LoaderBuilder setCacheMode(int cacheMode) {
			this.cacheMode = cacheMode;
			return this;
		}

		protected LoaderBuilder setUseMemoryCache(boolean memoryCache) {
			this.useMemoryCache = memoryCache;
			return this;
		}

		protected LoaderBuilder setUseDiskCache(boolean diskCache) {
			this.useDiskCache = diskCache;
			return this;
		}
	}

	protected CachedBitmapLoader(LoaderBuilder builder) {
		this.context = builder.context;
		resourceId = builder.resourceId;
		// A resource id of 0 means no placeholder, and placeholder stays null.
		if (builder.resourceId != 0) {
			placeholder = BitmapResourceDecoder.decodeResource(context.getResources(), builder.resourceId);
		}

		sampleSize = builder.sampleSize;

		memoryCache = BitmapMemoryCache.getInstance(context);
		diskCache = DiskBitmapCache.getInstance(context);
		useMemoryCache = builder.useMemoryCache;
		useDiskCache = builder.useDiskCache;
		cacheMode = builder.cacheMode;
		debugEnabled = builder.debugEnabled;
	}

	protected Bitmap loadBitmap(String url) {
		if (debugEnabled || DebugFlags.trace)
			Log.v(TAG, "downloadBitmap " + url);

		// The configured sampleSize is ignored here; this call always asks for sample size 1 and
		// no target size.
		BitmapResult result = downloadBitmap(url, 0, 0, 1);
		return result != null ? result.bitmap : null;
	}

	protected Bitmap getBitmap(String url, int cacheMode) {
		return getBitmap(url, cacheMode, 0, 0);
	}

	public String getKeySuffix() {
		// This suffix is appended to the URL to form the cache key of a processed bitmap. It is
		// empty when no processor is set.
		return processor != null ? processor.getName() : "";
	}

	protected BitmapResult loadWithListener(String url, int width, int height) {
		BitmapResult result;

		if (listener != null)
			listener.onLoadingStarted(url);

		result = downloadBitmap(url, width, height, sampleSize);

		// apply receive the bitmap from the listener and apply transformation
		// if needed
		if (listener != null && result != null) {
			// The listener may replace the bitmap; a null return keeps the downloaded one.
			Bitmap bitmap = listener.postProcess(url, result.bitmap);
			if (bitmap != null)
				result.bitmap = bitmap;
		}
		return result;
	}

	protected BitmapResult downloadBitmap(String url, int reqwidth, int reqheight, int sampleSize) {
		if (debugEnabled || DebugFlags.trace)
			Log.v(TAG, "downloadBitmap " + url + " reqWidth " + reqwidth + " reqHeight " + reqheight + " sampleSize " + sampleSize);

		BitmapDownloader downloader = new BitmapDownloader(context, true, sampleSize);
		BitmapResult result = null;
		// Any null result leads to a second try. Only a memory failure trims the cache, asks for
		// garbage collection and waits 100 ms before that try.
		for (int i = 0; result == null && i < 2; i++) {
			result = downloader.downloadImage(url, reqwidth, reqheight);

			if (result == null && downloader.getFailReason() == LoadError.NOT_ENOUGH_MEMORY) {
				long mem = downloader.getBitmapSize(url);
				if (debugEnabled || DebugFlags.verbose) {
					DecimalFormat nf = new DecimalFormat();
					nf.setMaximumFractionDigits(2);
					nf.setMinimumFractionDigits(2);
					Log.d(TAG,
							"downloadBitmap no more memory ;  used in cache " + memoryCache.getUsedMemory() + " free memory left "
									+ MemoryMonitor.getMemoryInfo() + " bitmap size " + mem);
				}
				// Asks the memory cache to free room for the estimated size of the failed bitmap.
				memoryCache.reduceCacheIfNeeded(mem, 2);
				System.gc();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// interrupted (cancelled): keep the interrupt and try no more
					Thread.currentThread().interrupt();
					break;
				}
			}
		}

		// The listener receives the fail reason from the last attempt.
		if (result == null)
			notifyDownloadFailed(url, downloader.getFailReason());
		return result;
	}

	protected void addToCache(String key, Bitmap bitmap, int cacheMode) {
		if (debugEnabled || DebugFlags.trace)
			Log.v(TAG, "addToCache");
		if (key == null || bitmap == null)
			return;
		if (useMemoryCache)
			memoryCache.addBitmapToCache(key, bitmap, cacheMode);
		if (useDiskCache || cacheMode == 2)
			diskCache.addBitmapToCache(key, bitmap, cacheMode);
	}

	protected void notifyDownloadFailed(String url, LoadError error) {
		if (debugEnabled || DebugFlags.trace)
			Log.v(TAG, "downloadFailed " + url);
		if (listener != null)
			listener.onLoadingFailed(url, null, error);
	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	protected Bitmap getCachedBitmap(String url) {
		BitmapInfo bitmapInfo = null;

		// With a processor set, the lookup key is url + suffix, so the processed bitmap is found
		// first.
		if (useMemoryCache)
			bitmapInfo = memoryCache.getBitmapInfo(url + this.getKeySuffix());
		if (useDiskCache && bitmapInfo == null) {
			bitmapInfo = diskCache.getBitmapInfo(url + this.getKeySuffix());
			// A disk hit is copied into memory, so the next lookup skips the disk.
			if (useMemoryCache && bitmapInfo != null)
				memoryCache.addBitmapInfo(bitmapInfo);
		}

		// On a miss, the plain URL is looked up as the unprocessed original. For example, if
		// "a.png"+suffix misses, "a.png" is fetched and processed.
		return bitmapInfo == null ? getProcessedFromCache(url) : bitmapInfo.getBitmap();
	}

	protected Bitmap decodeWithRetry(String filePath, int width, int height) {
		BitmapResult result = null;
		// Runs at most two passes, stopping as soon as a bitmap is decoded.
		for (int i = 0; (result == null || result.bitmap == null) && i < 2; i++) {
			result = BitmapDecoder.decodeFileSampled(filePath, width, height, sampleSize);
			// Unlike downloadBitmap, a null result also counts as a memory failure here and trims
			// the cache.
			if (result == null || result.error == LoadError.NOT_ENOUGH_MEMORY) {
				long mem = BitmapDecoder.estimateMemorySize(filePath);
				if (debugEnabled || DebugFlags.verbose)
					Log.d(TAG,
							"downloadBitmap no more memory ;  used in cache " + memoryCache.getUsedMemory() + " used in mem "
									+ MemoryMonitor.getMemoryInfo() + " bitmap size " + mem);
				memoryCache.reduceCacheIfNeeded(mem, 2);
				System.gc();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// interrupted (cancelled): keep the interrupt and try no more
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		return result != null ? result.bitmap : null;
	}

	protected Bitmap getBitmap(String url, int cacheMode, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		if (debugEnabled || DebugFlags.verbose)
			Log.d(TAG, "getBitmap reqWidth " + maxWidth + " reqHeight " + maxHeight);
		// A leading slash marks a local file path. Anything else goes through the download path.
		if (url.startsWith("/")) {
			if (fileDecoder != null) {
				bitmap = fileDecoder.decodeFile(new File(url));
				// Only the custom decoder's result is cached, under the raw path and in memory
				// only. The decodeWithRetry result is not cached here.
				if (useMemoryCache && bitmap != null)
					memoryCache.addBitmapToCache(url, bitmap, cacheMode);
			} else {
				bitmap = decodeWithRetry(url, maxWidth, maxHeight);
				if (bitmap == null && DebugFlags.errors)
					Log.e(TAG, "getBitmapFromFile null, file couldn't be read, path is wrong or the file is not a bitmap. ");
			}
		} else {
			BitmapResult result = loadWithListener(url, maxWidth, maxHeight);
			// Nothing is cached on failure; downloadBitmap has already told the listener.
			if (result == null)
				return null;
			bitmap = result.bitmap;
			// A downsampled bitmap gets its own key. For example, sampleSize 4 stores it under url
			// + CacheKeys.sampleSizeKey(4), and sampleSize 1 stores it under the bare url.
			String key = result.sampleSize > 1 ? url + CacheKeys.sampleSizeKey(result.sampleSize) : url;
			// With a processor and the disk cache on, or with cache mode 2, the original goes to
			// disk only, and memory is left for the processed copy.
			if ((processor != null && useDiskCache) || cacheMode == 2)
				diskCache.addBitmapToCache(key, bitmap, cacheMode);
			else
				addToCache(key, bitmap, cacheMode);
		}

		// if bitmap transformation needed, apply it, and store the new value
		// into the cache
		if (processor != null && !getKeySuffix().equals("")) {
			// The processed copy is cached under url + suffix, without any sample-size part, so
			// getCachedBitmap finds it by that key.
			bitmap = processor.process(bitmap);
			addToCache(url + getKeySuffix(), bitmap, cacheMode);
		}
		return bitmap;
	}

	/**
	 * Looks up an unprocessed original by key and returns a processed copy of it, caching that
	 * copy under key + suffix.
	 */
	protected Bitmap getProcessedFromCache(String key) {
		BitmapInfo bitmapInfo = null;
		Bitmap bitmap = null;
		if (useMemoryCache)
			bitmapInfo = memoryCache.getBitmapInfo(key);
		if (useDiskCache && bitmapInfo == null)
			bitmapInfo = diskCache.getBitmapInfo(key);

		// if the processed bitmap was not in the cache, try to find the original and
		// apply the processor
		if (processor != null && bitmapInfo != null) {
			if (debugEnabled || DebugFlags.verbose)
				Log.d(TAG, "getOriginalBitmapFromCacheAndProcessIt original found");
			Bitmap newBitmap = processor.process(bitmapInfo.getBitmap());
			if (newBitmap != null) {
				// When called with a plain URL, key + suffix equals the processed key that
				// getCachedBitmap looks for, so the next call hits the cache directly.
				addToCache(key + getKeySuffix(), newBitmap, cacheMode);
				bitmap = newBitmap;
			}
		}
		// Returns null when nothing was found, when no processor is set, or when processing
		// returned null.
		return bitmap;
	}
}
