/*
 * Static helpers shared by bitmap decoding: choosing a sample size from decoded bounds, estimating
 * a bitmap's memory footprint, and reading free memory with one short wait when it looks too
 * small.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.util.Log;

abstract class BitmapUtils {
	private static final String TAG = BitmapUtils.class.getSimpleName();

	/**
	 * Returns 1 unless both requested sizes are positive and the image exceeds one of them. The
	 * ratio uses height when the image is wider than tall, and width otherwise; for example,
	 * 3000×2000 with a 500×500 request gives round(2000/500) = 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if(reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)){

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		if(DebugFlags.verbose) {
			StringBuilder builder = new StringBuilder();
			builder.append("calculateInSampleSize")
			.append(" reqwidth ").append(reqWidth)
			.append(" reqheight ").append(reqHeight)
			.append(" height ").append(height)
			.append(" width ").append(width)
			.append(" samplesize ").append(inSampleSize);
			Log.d(TAG, builder.toString());
		}
		return inSampleSize;
	}

	protected static long checkMemory(long bitmapSize) {
		long free = MemoryMonitor.getFreeMemory();
		if(DebugFlags.verbose) {
			Log.d(TAG, "checkMemory free mem " + free);
		}
		// When free memory does not exceed the bitmap size, it waits 200 ms once and reads again.
		// If interrupted, it restores the interrupt flag and returns the first reading.
		if(free <= bitmapSize) {
			try {
				// attend un peu avant de relire la mémoire libre
				Thread.sleep(200);
				free = MemoryMonitor.getFreeMemory();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
		return free;
	}
	
	/**
	 * Uses four bytes per pixel divided by the square of the sample size, with a sample size of 0
	 * counted as 1. For example, 1000×800 at sample size 2 gives 3,200,000 / 4 = 800,000.
	 */
	public static long estimateBitmapSize(BitmapFactory.Options options) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		return height * width * 4/(options.inSampleSize==0?1:options.inSampleSize*options.inSampleSize);
	}

}
