package unnamed;

import android.view.View;

/**
 * Notified when a load starts for a view that may be reused.
 */
public interface ViewReuseListener {

	/**
	 * Gets the url being loaded and the view it goes into.
	 */
	void onLoadStarted(String url, View reusableView);
}
