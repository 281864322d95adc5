/*
 * Notified when showing a URL in an ImageView starts and finishes.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageViewListener {

	public void displayStarted(String url, ImageView imageView);

	public void displayFinished(String url, ImageView imageView);

}
