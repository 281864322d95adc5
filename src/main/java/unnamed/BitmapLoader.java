/*
 * Abstraction for anything that turns a File into a Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

public interface BitmapLoader {
	Bitmap decodeFile(File f);

}
