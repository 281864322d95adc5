/*
 * Decodes image files into bitmaps while checking free memory first. decodeFileSampled reads the
 * image bounds through getBitmapOptions and picks a sample size, either from the requested
 * dimensions or from the caller's value. It then hands the options to decodeFileMemorySafe, which
 * estimates the decoded size, compares it with free memory, and either decodes or reports
 * NOT_ENOUGH_MEMORY. On that error, one retry runs with the sample size doubled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.text.DecimalFormat;

public class BitmapDecoder extends BitmapUtils {
	private final static String TAG = BitmapDecoder.class.getSimpleName();

	/**
	 * Fills outWidth and outHeight without allocating pixels, then clears inJustDecodeBounds so
	 * the same options object can be reused for a real decode.
	 */
	public static BitmapFactory.Options getBitmapOptions(String fileName) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		options.inJustDecodeBounds = false;
		return options;
	}
	
	public static BitmapResult decodeFileSampled(String fileName, int reqWidth, int reqHeight, int sampleSize) {
		if(DebugFlags.verbose)
			Log.d(TAG, "fileDecoderWithAutoSampleSize " + fileName);
		
		BitmapFactory.Options options = getBitmapOptions(fileName);

		
		// memorysafe va determiner la bonne taille de sample si ca plante
		if(reqWidth != 0 && reqHeight != 0)
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		else
			options.inSampleSize = sampleSize;

		
		BitmapResult toReturn = decodeFileMemorySafe(fileName, options);
		
		// en cas d'erreur NOT_ENOUGH_MEMORY, on réessaie une fois avec un facteur de réduction doublé
		if(toReturn.error == LoadError.NOT_ENOUGH_MEMORY) {
			// A sample size of 2 becomes 4, and 0 (treated as 1) becomes 2. Only one retry is
			// made, so a second failure is returned as is.
			options.inSampleSize = (options.inSampleSize == 0)?2:options.inSampleSize*2;
			toReturn = decodeFileMemorySafe(fileName, options);
		}

		return toReturn;
	}

	/**
	 * Re-reads the bounds before estimating, so the estimate uses the sample size already set on
	 * these options.
	 */
	private static BitmapResult decodeFileMemorySafe(String fileName, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		LoadError error = null;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		long bitmapSize = estimateBitmapSize(options);
		long free = checkMemory(bitmapSize);
		MemoryMonitor.update();
		if(DebugFlags.verbose) {
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);
			StringBuilder builder = new StringBuilder();
			builder.append("fileDecoderMemorySafe free ").append(df.format(new Double(free/(1024*1024)))).append(" bitmap size ").append(df.format(new Double(bitmapSize/(1024*1024))));
			Log.d(TAG, builder.toString());
		}
		options.inJustDecodeBounds = false;
		// Decodes only when free memory strictly exceeds the estimate, and a null bitmap from the
		// decoder becomes COULDNT_BE_DECODE. The result carries the sample size actually used,
		// including a doubled one after a retry.
		if(free > bitmapSize) {
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			if(bitmap == null) {
				error = LoadError.COULDNT_BE_DECODE;
			}
		} else {
			if(DebugFlags.errors)
				Log.e(TAG, "fileDecoderMemorySafe no memory");
			error = LoadError.NOT_ENOUGH_MEMORY;
		}
		return new BitmapResult(bitmap, error, options.inSampleSize);
	}

	/**
	 * Assumes 4 bytes per pixel at full resolution, so a 1000×800 image gives 3,200,000 bytes.
	 */
	public static long estimateMemorySize(String fileName) {
		BitmapFactory.Options options = getBitmapOptions(fileName);
		return options.outHeight * options.outWidth * 4;
	}
}
