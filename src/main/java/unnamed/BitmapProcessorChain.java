/*
 * Runs a bitmap through an ordered list of processors: the first one's prepare, then each
 * following one's process on the previous output.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

public class BitmapProcessorChain {

	private List<BitmapProcessor> processors;
	private String name;

	public Bitmap process(Bitmap bitmap) {
		Bitmap retVal;

		// A null or zero-sized bitmap gives null; with no processor list the input is returned
		// unchanged.
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			retVal = null;
		} else if (processors != null) {
			retVal = processors.get(0).prepare(bitmap);
			for (int i = 1; i < processors.size(); i++) {
				retVal = processors.get(i).process(retVal);
			}
		} else {
			retVal = bitmap;
		}
		return retVal;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

}
