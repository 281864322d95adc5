/*
 * Fetches an image from a URL and decodes it into a BitmapResult sized for a requested width and
 * height. Each load first reads the image options from one connection and computes a sample size.
 * It then checks the disk bitmap cache under the URL plus a sample-size key, and only on a miss
 * opens a second connection and decodes, either straight from the stream or from a copy written to
 * the cache directory. All steps share one input stream field and record the last failure in
 * failReason, so calls on one instance must not overlap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class that downloads bitmap data from URL and store them into file. Cache
 * path is the context's cache directory.
 * 
 * 
 */
public class BitmapDownloader extends HttpClientBase {

	private static final String TAG = BitmapDownloader.class.getSimpleName();
	/**
	 * Extra sample size passed to the decoders alongside the one computed from the requested size.
	 */
	protected int sampleSize = 1;
	/**
	 * Directory for downloaded copies; stays null if the constructor got a null context.
	 */
	protected File cacheDir;
	protected boolean cacheToFile = true;
	/**
	 * Last failure seen by a load; downloadImage does not clear it first, so it can still hold a
	 * reason from an earlier call.
	 */
	protected LoadError failReason;

	public BitmapDownloader(Context context, boolean cacheToFile, int sampleSize) {
		super(context);
		if (context != null) {
			this.cacheDir = context.getCacheDir();
		}
		this.cacheToFile = cacheToFile;
		this.sampleSize = sampleSize;
		setTimeouts(10000, 10000);
	}

	/**
	 * Consumes the shared stream to build the options, then closes and clears it, so any later
	 * decode has to open a fresh stream.
	 */
	private BitmapFactory.Options readOptions() {
		BitmapFactory.Options options = StreamBitmapDecoder.readBitmapOptions(input);
		closeStream();
		input = null;
		return options;
	}

	private BitmapResult loadStream(String url, int reqWidth, int reqHeight) {
		BitmapResult retVal = null;
		if (input == null) {
			input = super.openStream(url);
		}

		if (input != null) {
			BitmapFactory.Options options = readOptions();
			// Sample size derived from the image's dimensions and the requested size; it also
			// picks the cache entry, since the key is the URL plus a suffix such as SS_2.
			options.inSampleSize = BitmapDecoder.calculateInSampleSize(options,
					reqWidth, reqHeight);
			BitmapInfo bmpInfo = DiskBitmapCache.getInstance(context)
					.getBitmapInfo(
							url + CacheKeys.sampleSizeKey(options.inSampleSize));
			// Cache miss: the options pass used up the first stream, so a second connection is
			// opened for the decode.
			if (bmpInfo == null) {
				input = super.openStream(url);
				if(input !=null){
					retVal = StreamBitmapDecoder.decodeStream(input,
							options, reqWidth, reqHeight, sampleSize);
					failReason = retVal.error;
					closeStream();
				}else{
					failReason = LoadError.WRONG_URL;
				}
			} else {
				// Cache hit: nothing more is downloaded, and the result carries the sample size
				// used in the key and no error.
				Bitmap bmp = bmpInfo.getBitmap();
				retVal = new BitmapResult(bmp, null, options.inSampleSize);
			}
			input = null;
		} else {
			failReason = LoadError.WRONG_URL;
		}

		return retVal;
	}

	private BitmapResult loadFromFile(String url, int reqWidth, int reqHeight) {
		boolean cacheHit = false;
		File file = null;
		BitmapResult retVal = null;

		// Runs only when no stream is already open; otherwise nothing is loaded and the method
		// returns null.
		if (input == null) {
			input = openStream(url);
			if (input != null) {
				BitmapFactory.Options options = readOptions();

				options.inSampleSize = BitmapDecoder.calculateInSampleSize(options,
						reqWidth, reqHeight);
				BitmapInfo bmpInfo = DiskBitmapCache.getInstance(context)
						.getBitmapInfo(
								url
										+ CacheKeys
												.sampleSizeKey(options.inSampleSize));
				if (bmpInfo == null) {					
					input = openStream(url);
					if (input != null) {
						// The second stream is copied to the cache file, and the decode below
						// reads that file rather than the network.
						file = writeToFile(url);
					} else {
						failReason = LoadError.WRONG_URL;
					}
					cacheHit = false;
				} else {
					Bitmap bmp = bmpInfo.getBitmap();
					retVal = new BitmapResult(bmp, null, options.inSampleSize);
					cacheHit = true;
				}
			} else {
				failReason = LoadError.WRONG_URL;
			}
		}

		// Decodes only on a miss where a file was produced, so a cache hit or a failed second
		// connection returns without reading the disk.
		if ((!cacheHit) && (file != null)) {
			retVal = BitmapDecoder.decodeFileSampled(file.getAbsolutePath(),
					reqWidth, reqHeight, sampleSize);
			failReason = retVal.error;
			closeStream();
			input = null;
		}

		return retVal;
	}

	@Override
	protected InputStream openStream(String url) {
		InputStream retVal = null;

		if (DebugFlags.verbose) {
			Log.d(TAG, "download");
		}
		try {

			URL imageUrl = new URL(url);
			URLConnection ucon = imageUrl.openConnection();
			ucon.addRequestProperty("Accept-Encoding", "gzip");
			ucon.connect();
			retVal = imageUrl.openStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Downloads the requested bitmap from url. Tries at most twice and stops
	 * early when there is not enough memory.
	 * 
	 * @param url
	 *            url to fetch from
	 * @param reqWidth
	 *            requested width
	 * @param reqHeight
	 *            requested height
	 */
	public BitmapResult downloadImage(String url, int reqWidth, int reqHeight) {

		if (DebugFlags.trace) {
			Log.v(TAG, "downloadImageWithAutoSampleSize url : " + url
					+ " reqWidth " + reqWidth + " reqHeight " + reqHeight);
		}
		BitmapResult retVal = null;
		int loopCount = 0;

		// Retries while there is no bitmap, at most twice; e.g. a result whose bitmap is null on
		// both passes ends the loop with loopCount 2 and is returned as is.
		while ((retVal == null || retVal.bitmap == null) && (loopCount < 2)) {
			// GIFs and instances without file caching decode from the stream; if that gives null,
			// or this branch is skipped, the file path runs in the same pass.
			if (url.endsWith("gif") || !cacheToFile) {
				retVal = loadStream(url, reqWidth, reqHeight);
			} 
			if (retVal == null) {
				retVal = loadFromFile(url, reqWidth, reqHeight);
			}
			// A null result with NOT_ENOUGH_MEMORY stops at once instead of retrying; any other
			// outcome counts as one attempt.
			if (retVal != null || failReason != LoadError.NOT_ENOUGH_MEMORY) {
				loopCount += 1;
			} else {
				if (DebugFlags.errors) {
					Log.e(TAG, "downloadImage not enough memory");
				}
				break;
			}
		}
		return retVal;

	}

	public LoadError getFailReason() {
		return failReason;
	}

	public File writeToFile(String url) {
		if (DebugFlags.trace) {
			Log.v(TAG, "writeToFile");
		}
		// The file name is img_ plus the URL's hash code, which may be negative, e.g. img_-1234;
		// getBitmapSize looks for the same name.
		int hash = (url.hashCode());
		final String fileNamePrefix = "img_";
		File file = new File(cacheDir, fileNamePrefix + hash);

		try (FileOutputStream os = new FileOutputStream(file)) {
			byte[] buffer = new byte[8 * 1024]; // 8k
			int count = 0;
			// Copies the shared stream in 8 KB chunks until read returns no bytes; the stream is
			// left open for the caller to close.
			while (true) {
				count = input.read(buffer);
				if (count > 0) {
					os.write(buffer, 0, count);
				} else {
					break;
				}
			}
			os.flush();

			if (DebugFlags.verbose) {
				Log.d(TAG, "downloadImage save finished");
			}
		} catch (FileNotFoundException e) {
			if (DebugFlags.errors) {
				Log.e(TAG, "downloadImage FileNotFoundException");
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (DebugFlags.errors) {
				Log.e(TAG, "downloadImage IOException");
			}
			e.printStackTrace();
			// incomplete file: neither decoded nor kept
			file.delete();
		}

		return file;
	}
    
    public long getBitmapSize(String url) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // Bounds-only decode: only the dimensions, scaled by sampleSize, are filled into the
        // options and no bitmap is returned.
        options.inJustDecodeBounds = true;

        int hash = (url.hashCode());
        final String fileNamePrefix = "img_";
        File file = new File(cacheDir, fileNamePrefix + hash);

        // A copy already saved by writeToFile is measured without downloading again.
        if (file.exists()) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } else {
        	
        	input = openStream(url);
        
            if (input != null) {
                if (cacheToFile) {
                    File f = writeToFile(url);
                    BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    closeStream();
                } else {
                    if (DebugFlags.verbose) {
                        Log.d(TAG, "downloadImage justdownload");
                    }
                    // The wrapper makes skip calls during the decode advance fully on a network
                    // stream.
                    BitmapFactory.decodeStream(new SkipFullyInputStream(input), null,
                            options);
                    closeStream();
                }
            }
        }
        int bytePerPixel = 4;
        // Estimated decoded size at 4 bytes per pixel, e.g. 800 by 600 gives 1,920,000; the
        // product is computed in int before widening to long.
        return options.outHeight * options.outWidth * bytePerPixel;
    }

}
