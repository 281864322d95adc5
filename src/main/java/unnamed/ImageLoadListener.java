/*
 * Callbacks for a URL's load start, success and failure, plus a hook that can transform the
 * decoded bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {

	void onLoadingStarted(String url);

	void onLoadingComplete(String url, Bitmap bitmap);

	void onLoadingFailed(String url, View view, LoadError failReason);

	Bitmap postProcess(String key, Bitmap source);

}
