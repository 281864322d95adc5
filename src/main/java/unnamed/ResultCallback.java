package unnamed;

import android.os.Bundle;

/**
 * Gets the success flag and the bundle the caller supplied; PostResultHandler only reports true.
 */
public interface ResultCallback {
	void onResult(boolean success, Bundle params);
}
