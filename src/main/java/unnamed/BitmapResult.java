/*
 * Holds the outcome of one bitmap load: the bitmap, any load error, and the sample size used.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapResult {
	public Bitmap bitmap;
	public int sampleSize;
	public LoadError error;

	public BitmapResult(Bitmap bitmap, LoadError error, int sampleSize) {
		this.bitmap = bitmap;
		this.error = error;
		this.sampleSize = sampleSize;
	}
}
