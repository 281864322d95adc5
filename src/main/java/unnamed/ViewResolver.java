/*
 * Finds a container's ImageView and ProgressBar, and receives its reset and image-ready events.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public interface ViewResolver {

	public ImageView getImageView(View container);

	public ProgressBar getProgressBar(View container);

	public void onViewReset(View container);

	public void onImageReady(View container, String url, Bitmap bitmap);

}
