package unnamed;

import android.graphics.Bitmap;

public interface BitmapProcessor {
	/**
	 * Interface fields are implicitly static and final, so tag is always null.
	 */
	String tag = null;

	/**
	 * applied by the first processor of a chain
	 * @param input
	 * @return
	 */
	public Bitmap prepare(Bitmap input);

	/**
	 * applied by the following processors of a chain
	 * @param input
	 * @return
	 */
	public Bitmap process(Bitmap input);
}
